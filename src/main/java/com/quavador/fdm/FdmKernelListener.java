package com.quavador.fdm;

import com.quavador.Result;

/**
 * Fdm内核监听接口，包括初始化结果、错误和音频回调
 */
public interface FdmKernelListener {
    /**
     * fdm内核初始化监听
     *
     * @param state 返回引擎初始化状态
     */
    void onInitResult(int state);

    /**
     * 调用错误回调
     */
    void onError(Result error);

    /**
     * 音频数据回调
     */
    void onAudioFeedback(byte[] audioData);
}
