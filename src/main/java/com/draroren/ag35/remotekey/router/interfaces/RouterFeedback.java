/*
 * Empty interface; an object can still be registered and looked up under it in Router.
 */
package com.draroren.ag35.remotekey.router.interfaces;

public interface RouterFeedback {
}
