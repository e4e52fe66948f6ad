/*
 * Callbacks of a wakeup session: readiness, RMS level, error codes and errors, results wrapped in
 * ErrorInfo, raw and feedback audio, end and stop.
 */
package com.quavador.wakeup.callback;

import com.quavador.ErrorInfo;
import com.quavador.Result;

/**
 * 唤醒操作回调接口，包括唤醒开始、结束、错误等事件回调。
 */
public interface WakeupListener {

    void onReadyForSpeech();

    void onRmsChanged(float rmsdB);

    void onErrorCode(int errorId);

    void onResult(ErrorInfo error);

    void onAudioData(byte[] audioData, int size);

    void onEnd();

    void onError(Result error);

    void onAudioFeedback(byte[] audioData, int size);

    void onStop();
}
