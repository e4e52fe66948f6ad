/*
 * Receives wakeup outcomes, such as WakeupEngine's proxy delivers: start, error ids, engine
 * errors, word with confidence, and audio.
 */
package com.quavador.wakeup.callback;

import com.quavador.Result;

public interface WakeupResultListener {
    void onStart();

    void onError(int errorId);

    void onEngineError(Result error);

    void onWakeup(String tag, double power, String word);

    void onAudioData(byte[] audioData, int size);

    void onAudioFeedback(byte[] audioData, int size);
}
