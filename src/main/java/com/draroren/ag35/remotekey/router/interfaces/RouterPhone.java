/*
 * Router service contract with a single parameterless connection notification.
 */
package com.draroren.ag35.remotekey.router.interfaces;

public interface RouterPhone {

    void notifyConnected();
}
