/*
 * Speaks a fixed success prompt through VoiceManager text-to-speech when run.
 */
package com.draroren.carassist.bt.wechat

import com.draroren.carassist.bt.voice.VoiceManager

internal object SendSuccessTask : Runnable {
    override fun run() {
        VoiceManager.playTts("发送成功")
    }
}
