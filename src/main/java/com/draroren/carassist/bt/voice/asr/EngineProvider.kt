/*
 * Hands out the shared SingleEngine object as the VoiceInitListener implementation.
 */
package com.draroren.carassist.bt.voice.asr

import com.draroren.carassist.bt.voice.VoiceInitListener

class EngineProvider {
    fun getEngine(): VoiceInitListener {
        return SingleEngine
    }
}
