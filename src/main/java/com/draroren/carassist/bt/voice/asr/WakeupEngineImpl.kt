/*
 * Listens for fixed spoken phrases with an offline keyword engine and routes each hit either to a
 * wakeup listener or to the command callback. initialize creates the engine with the phrase list
 * and starts it. awake turns true and startEngine runs only when the engine's callback later
 * reports status 0 through onError. Until then feedAudio drops audio. start stops the engine and
 * clears awake. setListener and setCallback store the receivers that onWakeup uses.
 */
package com.draroren.carassist.bt.voice.asr

import android.content.Context
import android.util.Log
import com.draroren.carassist.bt.voice.engine2.CommandTable
import com.draroren.carassist.bt.voice.engine2.VoiceCallback
import com.draroren.carassist.bt.voice.recognition.SpeechRecognizer
import com.draroren.carassist.bt.voice.recognition.VoiceResultListener

/**
 * 唤醒的实现类
 */
object WakeupEngineImpl : SpeechRecognizer {
    private const val tag = "Speech-WakeupEngine"
    private var wakeupListener: VoiceResultListener? = null
    private var asrListener: VoiceCallback? = null
    private lateinit var mEngine: com.quavador.semantic.WakeupEngine
    /**
     * True from a status-0 report until the next start call; it gates feedAudio and start, and it
     * makes repeated initialize calls return at once.
     */
    private var awake = false

    override fun initialize(context: Context): Boolean {
        // Calls while awake return true without creating a second engine; a call before the first
        // status-0 report creates a fresh one.
        if (awake) {
            return awake
        }
        mEngine = com.quavador.semantic.WakeupEngine.create()
        // Each value sits at the same index as its phrase, 17 of each, so both arrays must be
        // edited together to keep every value with its phrase.
        mEngine.setKeywords(
            arrayOf(
                "ni hao xiao hang",//你好小航
                "xiao hang ni hao",//小航你好
                "zeng da yin liang",//增大音量
                "jian xiao yin liang",//减小音量
                "sheng yin da yi dian",//声音大一点
                "sheng yin xiao yi dian",//声音小一点
                "shang yi shou",//上一首
                "xia yi shou",//下一首
                "zan ting bo fang",//暂停播放
                "ji xv bo fang",//继续播放
                "bai tian mo shi",//白天模式
                "ye jian mo shi",//夜间模式
                "fang da di tu",//放大地图
                "suo xiao di tu",//缩小地图
                "da kai lu kuang",//打开路况
                "guan bi lu kuang",//关闭路况
                "che tou chao shang"//车头朝上
            ), arrayOf(
                "0.1",
                "0.1",
                "0.09",
                "0.12",
                "0.09",
                "0.07",
                "0.29",
                "0.31",
                "0.105",
                "0.235",
                "0.08",
                "0.1",
                "0.16",
                "0.09",
                "0.12",
                "0.1",
                "0.1"
            )
        )
        mEngine.setResFileName("wakeup.bin")
        mEngine.setDebug(true)
        mEngine.start(WakeupCallback())
        return true
    }

    override fun feedAudio(data: ByteArray) {
        if (!awake) {
            return
        }
        mEngine.feedAudio(data)
    }

    override fun setListener(onWakeupListener: VoiceResultListener) {
        wakeupListener = onWakeupListener
    }

    override fun setCallback(onAsrResultListener: VoiceCallback) {
        asrListener = onAsrResultListener
    }

    /**
     * Stops a running engine and clears awake, after which feedAudio drops audio until a new
     * status-0 report; does nothing when not awake.
     */
    override fun start() {
        if (!awake) {
            return
        }
        mEngine.stopEngine()
        awake = false
    }

    private class WakeupCallback : com.quavador.wakeup.callback.WakeupResultListener {
        override fun onAudioData(data: ByteArray?, length: Int) {

        }

        override fun onAudioFeedback(data: ByteArray?, length: Int) {

        }

        /**
         * 初始化操作 结果回调本方法
         */
        override fun onError(status: Int) {
            Log.d(tag, "onInit status:$status")
            // The engine's start result arrives here: status 0 marks it awake and starts
            // recognition, and any other status is only logged.
            if (status == 0) {
                awake = true
                mEngine.startEngine()
            }
        }

        override fun onEngineError(error: com.quavador.Result?) {

        }

        override fun onStart() {
            Log.d(tag, "onReadyForSpeech")
        }

        /**
         * 唤醒结果本方法
         */
        override fun onWakeup(recordId: String, wakeupValue: Double, wakeupWord: String) {
            Log.d(tag, "onWakeup with $wakeupWord at @$wakeupValue")
            // Phrases with an entry in CommandTable.commands count as commands; any other
            // recognized word is treated as a wakeup.
            val semanteme = CommandTable.commands[wakeupWord]
            when (semanteme) {
                null -> {
                    // The second argument is true only when the word equals hei xiao hang.
                    wakeupListener?.onResult(wakeupWord, "hei xiao hang" == wakeupWord)
                }
                else -> {
                    // When key_text is present, it goes to onResult with 1 first, and then the
                    // command itself goes to onCommand.
                    val keyText = semanteme.parameters?.get("key_text") as String?
                    if (keyText != null) {
                        asrListener?.onResult(keyText, 1)
                    }
                    asrListener?.onCommand(semanteme)
                }
            }
        }

    }
}
