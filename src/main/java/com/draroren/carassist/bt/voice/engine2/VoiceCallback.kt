package com.draroren.carassist.bt.voice.engine2

import com.draroren.carassist.bt.voice.Semanteme

/**
 * Only onCommand and onResult lack default bodies, so implementers must override those two. The
 * other methods are optional no-ops.
 */
interface VoiceCallback {
    /**
     * 唤醒回调
     */
    fun onWakeup2() {
    }
    fun onSleep2() {
    }
    /**
     * 语义回调
     */
    fun onCommand(semanteme: Semanteme)

    /**
     * 识别回调
     */
    fun onAsr(asr: String) {
    }
    /**
     * 启动完成
     */
    fun onStart() {
    }

    /**
     * 停止
     */
    fun onStop() {
    }
    /**
     * 错误
     *
     * @param errorCode 错误码
     */
    fun onError(errorCode: Int) {
    }

    /**
     * 结果
     *
     * @param result 结果
     */
    fun onResult(result: String,type:Int)
    fun onVolumeChanged(volume: Int) {
    }
}
