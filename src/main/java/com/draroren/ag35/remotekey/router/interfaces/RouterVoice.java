/*
 * Router service contract that receives raw byte data and an Android Handler with a flag. It also
 * receives contact lists, text to synthesize, and parameterless notifications about connection,
 * location and speech state.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import android.os.Handler;

import java.util.List;

public interface RouterVoice {

    void processData(byte[] data);

    void bindHandler(Handler handler, boolean hasMessageHandler);

    void uploadWeChatContacts(List<String> list);

    void synthesize(String speakText, String tts_type);

    void onConnectStateChanged(boolean connected, boolean alreadyLogin);

    void locationReady();

    void weChatSpeechStart();

    void weChatRecording();

    void weChatSpeechEnd();

    void startVoice();

    void stopVoice();

}
