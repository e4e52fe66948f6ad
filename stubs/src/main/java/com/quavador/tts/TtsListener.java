package com.quavador.tts;

import com.quavador.Result;

/**
 * What the speech SDK's offline TTS engine reports; its stand-in is {@link TtsEngine}.
 */
public interface TtsListener {
    void onInit(int status);

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, Result error);

    void onProgress(int current, int total, boolean finished);

    void onSynthesizeDataArrived(String utteranceId, byte[] audio);
}
