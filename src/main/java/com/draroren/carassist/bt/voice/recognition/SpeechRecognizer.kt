package com.draroren.carassist.bt.voice.recognition

import android.content.Context
import com.draroren.carassist.bt.voice.engine2.VoiceCallback

/**
 * 语音识别器接口
 */
interface SpeechRecognizer {
    /**
     * 初始化识别器
     */
    fun initialize(context: Context): Boolean

    /**
     * 设置识别结果监听器
     */
    fun setListener(listener: VoiceResultListener)

    /**
     * 设置状态回调
     */
    fun setCallback(callback: VoiceCallback)

    /**
     * 开始识别
     */
    fun start()

    /**
     * 喂入音频数据进行识别
     */
    fun feedAudio(data: ByteArray)
}
