/*
 * Speaks text with an offline synthesizer in two stages: the engine writes each text's audio to a
 * cache file, then a MediaPlayer plays that file. initialize must run first to build the
 * AudioTrack, MediaPlayer and engine. Until the engine's onInit reports status 0, speak only
 * reports an end. TtsEngineCallback drives the rest: onSynthesizeFinish writes a short byte
 * pattern through the AudioTrack when a Bluetooth headset is connected, then prepares the file
 * asynchronously. The completion listener reports onTtsEnd to the listener stored by the latest
 * speak call.
 */
package com.draroren.carassist.bt.voice.asr

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.Log
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.VoiceStateListener
import com.draroren.carassist.bt.voice.engine.VoiceEngine
import java.io.File

/**
 * tts的实现类
 */
object TtsEngineImpl : VoiceEngine {
    private const val tag = "Speech-TtsEngine"
    /**
     * Set to true only by TtsEngineCallback.a(0) and cleared by release. Until then speak reports
     * an immediate end.
     */
    private var initialized = false
    private var engine: com.quavador.tts.TtsEngine? = null
    private var ttsListener: VoiceManager.OnTtsResultListener? = null
    private var audioTrack: AudioTrack? = null//音频流设备
    /**
     * Smallest stream buffer the AudioTrack accepts for 16 kHz mono 16-bit output; it is used as
     * the track's own buffer size.
     */
    private var minBufferSize: Int = 0
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set by initialize to tts.pcm in the cache directory; each synthesis writes this same file
     * and the MediaPlayer reads it back.
     */
    private var synthesizeFilePath = ""

    /**
     * 初始化
     */
    override fun initialize(context: Context, listener: VoiceStateListener?): Boolean {
        val pathFile = File(context.cacheDir, "tts.pcm")
        synthesizeFilePath = pathFile.absolutePath
        Log.d(tag, "synthesizeFilePath:$synthesizeFilePath")
        minBufferSize = AudioTrack.getMinBufferSize(
            16000,//采样率
            AudioFormat.CHANNEL_OUT_MONO,//单声道
            AudioFormat.ENCODING_PCM_16BIT//16位
        )
        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            16000,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize,
            AudioTrack.MODE_STREAM
        )
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // initialize returns true before onInit has reported, so callers wait for
        // onStateChanged(true) before speak will synthesize.
        engine = com.quavador.tts.TtsEngine.create()
        engine?.setFrontResource("local_front.bin")
        engine?.setDictResource("sent_dict.db")
        engine?.setBackResources(arrayOf("zhilingf.bin"))
        engine?.init(TtsEngineCallback(listener))
        engine?.setSpeed(0.85f)
        engine?.setStreamType(3)
        engine?.setUseCache(false)
        engine?.setVolume(100)
        return true
    }

    /**
     * 播放
     */
    @Synchronized
    override fun speak(text: String?, listener: VoiceManager.OnTtsResultListener?) {
        // Null or empty text, or a call before onInit succeeded, still ends with onTtsEnd, so a
        // caller waiting for the end is not left hanging.
        if (initialized && !TextUtils.isEmpty(text)) {
            // A later speak replaces this listener, so every callback from then on, including the
            // end of an earlier utterance, goes to the newest listener.
            ttsListener = listener
            engine?.synthesizeToFile(text, synthesizeFilePath, text)
        } else {
            Log.e(tag, "initTtsSuccess is $initialized or text is $text")
            listener?.onTtsEnd()//以异常的方式走到完成的情况
        }
    }

    /**
     * Clearing ttsListener means a completion already under way reports to no one; stop itself
     * never calls onTtsEnd.
     */
    override fun stop() {
        engine?.stop()
        audioTrack?.stop()
        mediaPlayer?.stop()
        ttsListener = null
    }

    /**
     * Clears initialized first so speak stops synthesizing; initialize must run again to rebuild
     * the track, the player and the engine.
     */
    override fun release() {
        //释放识别和播放资源
        initialized = false
        audioTrack?.release()
        audioTrack = null

        mediaPlayer?.release()
        mediaPlayer = null

        engine?.release()
        engine = null
    }

    private class TtsEngineCallback(private val listener: VoiceStateListener?) : com.quavador.tts.TtsListener {

        /**
         * 初始化操作 结果回调本方法
         */
        override fun onInit(status: Int) {
            Log.d(tag, "onInit status:$status")
            // Only status 0 marks the engine ready; any other status reports false and leaves
            // initialized as it was.
            if (status == 0) {
                initialized = true
                listener?.onStateChanged(true)
            } else {
                listener?.onStateChanged(false)
            }
        }

        /**
         * 合成开始
         */
        override fun onSynthesizeStart(utteranceId: String?) {
            Log.d(tag, "onSynthesizeStart@$utteranceId")
        }

        /**
         * 合成和播放均完成时候回调本方法
         */
        override fun onSpeechFinish(utteranceId: String?) {
            Log.d(tag, "onSpeechFinish@$utteranceId")
            ttsListener?.onTtsEnd()
        }

        /**
         * 合成完成回调的方法
         */
        override fun onSynthesizeFinish(utteranceId: String?) {
            audioTrack?.play()
            try {
                // SET AUDIO BUFFER
                val mAudio = ByteArray(16000.div(1000).times(20))
                val len = mAudio.size
                // Fills the buffer with a repeating four-byte pattern, so every two-byte sample
                // holds the same value.
                for (i in 0 until len) {
                    when (i % 4) {
                        0 -> {
                            mAudio[i] = 0x80.toByte()
                        }
                        1 -> {
                            mAudio[i] = 0x00.toByte()
                        }
                        2 -> {
                            mAudio[i] = 0x80.toByte()
                        }
                        3 -> {
                            mAudio[i] = 0x00.toByte()
                        }
                    }
                }
                // getDefaultAdapter returns null on devices without Bluetooth; the resulting
                // exception is caught below and ends the utterance without playback.
                val profile = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
                if (BluetoothProfile.STATE_CONNECTED == profile) {
                    // 0..50 is inclusive, so the buffer is written 51 times, 51 * 320 = 16320
                    // bytes, and only while the headset profile is connected.
                    for (i in 0..50) {
                        audioTrack?.write(mAudio, 0, mAudio.size)
                    }
                }
                // In streaming mode, stop lets data already written finish playing; the
                // synthesized file itself is played by the MediaPlayer, not by this track.
                audioTrack?.stop()
                mediaPlayer?.setOnCompletionListener(TtsCompletionListener(utteranceId))
                mediaPlayer?.setOnPreparedListener(TtsPreparedListener)
                // reset returns the shared player to idle so setDataSource is allowed again after
                // an earlier utterance; playback starts in TtsPreparedListener once prepareAsync
                // completes.
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(synthesizeFilePath)
                mediaPlayer?.prepareAsync()
            } catch (e: Exception) {
                // Any failure in this block, such as a missing adapter or a bad data source,
                // reports the end so the caller does not wait forever.
                Log.e(tag, "onSynthesizeFinish@$utteranceId", e)
                ttsListener?.onTtsEnd()
            }
        }

        override fun onSpeechStart(utteranceId: String?) {
            Log.d(tag, "onSpeechStart@$utteranceId")
        }

        /**
         * Errors are only logged; onTtsEnd is not called here.
         */
        override fun onError(utteranceId: String?, error: com.quavador.Result?) {
            Log.e(tag, "onError@$utteranceId with $error")
        }

        override fun onProgress(current: Int, total: Int, finished: Boolean) {

        }

        override fun onSynthesizeDataArrived(utteranceId: String?, audioData: ByteArray?) {

        }

        /**
         * A new instance per utterance carries its id into the log when the MediaPlayer finishes
         * the file, then reports the end.
         */
        class TtsCompletionListener(private val utteranceId: String?): MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                Log.d(tag, "onSynthesizeFinish@$utteranceId")
                ttsListener?.onTtsEnd()
            }
        }

        /**
         * One shared instance starts playback as soon as prepareAsync completes.
         */
        object TtsPreparedListener: MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                mp!!.start()
            }
        }
    }
}
