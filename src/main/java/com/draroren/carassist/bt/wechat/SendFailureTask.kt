/*
 * Speaks a fixed failure prompt through VoiceManager text-to-speech when run.
 */
package com.draroren.carassist.bt.wechat

import com.draroren.carassist.bt.voice.VoiceManager

internal object SendFailureTask : Runnable {
    override fun run() {
        VoiceManager.playTts("发送失败")
    }
}
