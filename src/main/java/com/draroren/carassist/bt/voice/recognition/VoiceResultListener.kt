package com.draroren.carassist.bt.voice.recognition

/**
 * 语音识别结果监听器
 */
interface VoiceResultListener {
    /**
     * 识别结果回调
     *
     * @param text 识别的文本
     * @param isFinal 是否为最终结果
     */
    fun onResult(text: String, isFinal: Boolean)
}
