/*
 * Callback receiving whether an asynchronous voice operation succeeded or failed.
 */
package com.draroren.carassist.bt.voice

interface VoiceResultListener {

    fun onResult(isSuccess: Boolean)

}
