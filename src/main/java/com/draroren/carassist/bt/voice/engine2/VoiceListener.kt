package com.draroren.carassist.bt.voice.engine2

import android.content.Context

/**
 * Only navigateTo has a default body, so implementers must supply every other method; navigateTo
 * does nothing unless overridden.
 */
interface VoiceListener {

    /**
     * 初始化
     *
     * @param context 上下文
     */
    fun init(context: Context)

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    fun setCallback(callback: VoiceCallback)

    /**
     * 设置唤醒词
     *
     * @param enabled  是否启用唤醒词
     * @param wakeupWords 唤醒词
     */
    fun setWakeupWords(enabled: Boolean, wakeupWords: Set<String>)

    /**
     * 喂入音频数据
     *
     * @param audioData 音频数据
     */
    fun feedAudio(audioData: ByteArray)

    /**
     * 开始监听
     */
    fun start()

    /**
     * 停止监听
     */
    fun stop()

    /**
     * 释放资源
     */
    fun release()

    /**
     * 导航到指定位置，默认不做处理
     */
    fun navigateTo(lat:Double,lng:Double,address:String,city: String, navigateType: Long) {

    }
}
