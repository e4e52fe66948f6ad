package com.draroren.carassist.bt.voice.engine

import android.content.Context
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.VoiceStateListener

/**
 * 语音引擎统一接口
 */
interface VoiceEngine {
    /**
     * 初始化语音引擎
     *
     * @param context Android上下文
     * @param listener 结果监听回调
     * @return 初始化是否成功
     */
    fun initialize(context: Context, listener: VoiceStateListener?): Boolean

    /**
     * 语音合成（TTS）播放文本
     *
     * @param text 要播放的文本
     * @param listener TTS回调监听器
     */
    fun speak(text: String?, listener: VoiceManager.OnTtsResultListener?)

    /**
     * 停止当前语音播放
     */
    fun stop()

    /**
     * 释放语音引擎资源
     */
    fun release()
}
