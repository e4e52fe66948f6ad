/*
 * Contract for starting the voice component with a Context, optionally reporting the outcome.
 */
package com.draroren.carassist.bt.voice

import android.content.Context

interface VoiceInitListener {

    /**
     * 初始化
     */
    fun init(context: Context, resultListener: VoiceResultListener?)

}
