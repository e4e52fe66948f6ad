/*
 * Router service contract for pausing, playing, resuming and syncing music. pause and resume take
 * the source as an int, while play takes it as a String; a listener is set separately.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import com.draroren.ag35.remotekey.router.listener.MusicNotifyListener;

import org.json.JSONObject;

public interface RouterMusicControl {
    public void      pauseMusic(int source);
    public void      playMusic(String mediaId, String source ,int position,String cardcode);
    public void      syncData(JSONObject data);
    public void      resumeMusic(int source);

    public void      setMusicNotifyListener(MusicNotifyListener listener);
}
