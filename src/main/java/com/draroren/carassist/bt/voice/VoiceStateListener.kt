/*
 * Callback told whenever voice recognition starts or stops running.
 */
package com.draroren.carassist.bt.voice

interface VoiceStateListener {

    /**
     * 识别状态改变
     */
    fun onStateChanged(isRecognition: Boolean)

}
