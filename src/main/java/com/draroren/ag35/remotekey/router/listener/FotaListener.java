/*
 * Empty listener interface passed to RouterFota.setFotaListener; it declares no callbacks.
 */
package com.draroren.ag35.remotekey.router.listener;

public interface FotaListener {
}
