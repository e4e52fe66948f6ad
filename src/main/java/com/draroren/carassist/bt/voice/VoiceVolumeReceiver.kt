/*
 * Applies voice volume commands delivered as broadcasts to the music stream, one action string per
 * operation: step up, step down, set to a number, mute and unmute. Every path ends by speaking
 * through VoiceManager.playTts; most fall through to a shared announcement of the current level,
 * while the at-maximum cases speak their own message and return early. Unrecognized actions change
 * nothing but still announce the level.
 */
package com.draroren.carassist.bt.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build

class VoiceVolumeReceiver : BroadcastReceiver() {

    private lateinit var audioManager: AudioManager

    override fun onReceive(context: Context, intent: Intent) {
        // Fetched on each broadcast so the lateinit field is always set before any branch uses it,
        // even on a fresh receiver instance.
        audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (intent.action) {
            "com.voice.VOLUME_UP.ACTION" -> {
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                // Returns before the shared announcement so only the at-maximum message is spoken.
                if (currVolume >= maxVolume) {
                    VoiceManager.playTts("当前已是最大音量")
                    return
                }
                // FLAG_SHOW_UI shows the system volume panel for the step changes; the set, mute
                // and unmute paths pass 0 and show none.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI)

            }
            "com.voice.VOLUME_DOWN.ACTION" -> {
                // No lower-bound check, so at minimum this changes nothing and the announcement
                // repeats the same level.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI)
            }
            "com.voice.VOLUME_NUMBER.ACTION" -> {
                // A missing extra yields 0, which the clamp below raises to the minimum volume.
                val number = intent.getIntExtra("VALUE_VOICE_VOLUME_NUMBER", 0)
                // getStreamMinVolume exists only from API 28; older devices are treated as having
                // a minimum of 0.
                val minVolume = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) else 0
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // With min 0 and max 15: number -3 sets 0, number 7 sets 7, and 15 or 20 both set
                // 15 and speak the maximum message, since number equal to max falls into else.
                when {
                    number < minVolume -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume, 0)
                    number < maxVolume -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, number, 0)
                    else -> {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)
                        VoiceManager.playTts("音量已调整到最大$maxVolume")
                        return
                    }
                }
            }
            "com.voice.VOLUME_MUTE.ACTION" -> {
                // ADJUST_MUTE and ADJUST_UNMUTE need API 23; older releases fall back to
                // setStreamMute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true)
                }
            }
            "com.voice.VOLUME_UNMUTE.ACTION" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false)
                }
            }
        }
        // Reads the volume after the change, so the spoken number reflects what the stream
        // actually settled at.
        VoiceManager.playTts("好的，音量已调整到${audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)}")
    }
}
