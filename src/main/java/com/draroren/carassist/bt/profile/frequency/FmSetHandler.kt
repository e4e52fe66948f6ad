/*
 * Carries out a parsed voice command for the FM-setting action. It reads the frequency, asks
 * BracketBluetoothUtils to set it, and speaks the prepared reply on success or the error
 * description on failure. It returns true only for that action.
 */
package com.draroren.carassist.bt.profile.frequency

import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.VoiceManager

internal object FmSetHandler {
    fun handle(semanteme: Semanteme): Boolean {
        return when (semanteme.action) {
            // FM frequency setting action
            1048000 -> {

                // SemanteParser.parse stores KEY_FM only when the value is in range. Out-of-range
                // requests get action -1, so they never reach this branch.
                val frequency = semanteme.parameters?.get("KEY_FM") as Float

                BracketBluetoothUtils.setFrequency(frequency, object : BracketBluetoothUtils.ResultListener {
                    override fun onSuccess() {
                        VoiceManager.speakNow( semanteme.parameters!!["key_chat"] as String)
                    }

                    override fun onError(code: Int, desc: String) {
                        VoiceManager.speakNow(desc)
                    }
                })

                // True claims the action. Success or failure is only voiced later, through the
                // listener.
                true
            }
            else -> false
        }
    }
}
