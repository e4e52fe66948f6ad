/*
 * Network interceptor that replaces each response body with a ProgressResponseBody, so reading the
 * body reports download progress to the listener.
 */
package cn.com.zalsara.update.download

import okhttp3.Interceptor
import okhttp3.Response

internal class ProgressInterceptor(private val listener: DownloadListener?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
            .body(DownloadManager.ProgressResponseBody(response.body!!, listener))
            .build()
    }
}
