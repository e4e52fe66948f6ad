/*
 * Sets up the HttpClientProvider library through a process-wide singleton and reports whether
 * authorization succeeded. init turns on the library's logging, then passes the application
 * context, the credential strings and a SingleEngineAuthCallback. The callback later tells the
 * optional VoiceResultListener true or false.
 */
package com.draroren.carassist.bt.voice.asr

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.quavador.HttpClientProvider
import com.draroren.carassist.bt.voice.VoiceInitListener
import com.draroren.carassist.bt.voice.VoiceResultListener

/**
 * 初始化方式(单例)
 */
object SingleEngine : VoiceInitListener {
    private const val tag = "Speech-SingleEngineInit"

    /**
     * 初始化
     */
    override fun init(context: Context, listener: VoiceResultListener?) {
        HttpClientProvider.enableLog()
        HttpClientProvider.init(
            context.applicationContext,
            "YOUR_APP_KEY",
            "YOUR_PRODUCT_ID",
            "YOUR_PRODUCT_KEY",
            "YOUR_PRODUCT_SECRET",
            SingleEngineAuthCallback(listener, context)
        )
    }

    /**
     * Keeps the caller's context so a failure can show a Toast, and keeps the listener so it can
     * deliver the result.
     */
    private class SingleEngineAuthCallback(
        private val listener: VoiceResultListener?,
        private val context: Context
    ) : HttpClientProvider.AuthListener {
        override fun onSuccess() {
            Log.d(tag, "授权成功!")
            listener?.onResult(true)
        }

        override fun onError(errorCode: String, errorInfo: String) {
            Log.e(tag, "授权失败\n\nErrorCode：$errorCode\n\nErrorInfo：$errorInfo")
            // The Toast is posted to the main looper because onError may arrive off the main
            // thread, and a Toast needs a looper thread.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(
                    context.applicationContext,
                    "您暂时无法使用语音技术：初始化失败（code $errorCode）",
                    Toast.LENGTH_LONG
                ).show()
            }
            // The listener hears false right away, without waiting for the Toast to appear.
            listener?.onResult(false)
        }
    }

}
