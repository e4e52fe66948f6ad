/*
 * Defines the callbacks that receive engine audio, results and error codes.
 */
package com.quavador.callback;

import com.quavador.Result;

public interface EngineListener {
    void onAudio(byte[] audio);
    void onResult(Result result);
    void onError(int errorCode);
}
