/*
 * Empty listener interface passed to RouterMusicControl.setMusicNotifyListener; it declares no
 * callbacks.
 */
package com.draroren.ag35.remotekey.router.listener;

public interface MusicNotifyListener {
}
