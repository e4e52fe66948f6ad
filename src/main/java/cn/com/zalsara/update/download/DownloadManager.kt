/*
 * Starts a file download over OkHttp and reports progress through a response body wrapper.
 * download picks a cache-dir file named after the last URL path segment and hands off to
 * downloadToPath, which builds a client with ProgressInterceptor and enqueues DownloadCallback.
 * The interceptor wraps each network body in ProgressResponseBody, whose counting source posts
 * progress to mainHandler while DownloadCallback reads the body.
 */
package cn.com.zalsara.update.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.io.File

import kotlin.math.roundToInt

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

object DownloadManager : Downloader {

    internal val mainHandler = Handler(Looper.getMainLooper())

    override fun download(context: Context, url: String, listener: DownloadListener?) {
        val cacheDir = context.cacheDir
        // With no slash, lastIndexOf gives -1, so the whole URL becomes the file name.
        val startPosition = url.lastIndexOf("/") + 1
        val fileName = url.substring(startPosition)
        val cacheFile = File(cacheDir, fileName)
        val path = cacheFile.absolutePath
        downloadToPath(url, path, listener)
    }

    internal class ProgressResponseBody(
        private val responseBody: ResponseBody,
        private val listener: DownloadListener?
    ) : ResponseBody() {
        private var bufferedSource: BufferedSource? = null
        /**
         * Last reported percentage; starting at -1 lets a first read at 0.0% still clear the 0.1
         * gap.
         */
        var progress: Float = -1f

        override fun contentType(): MediaType? = responseBody.contentType()

        override fun contentLength(): Long = responseBody.contentLength()

        /**
         * Built once and cached, so every caller reads through the same counting source.
         */
        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                val source = responseBody.source()
                val wrapSource = wrapSource(source)
                bufferedSource = wrapSource.buffer()
            }
            return bufferedSource!!
        }

        private fun wrapSource(delegate: Source): Source {
            return object : ForwardingSource(delegate) {
                private var totalRead: Long = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    if (read != -1L) {
                        totalRead += read
                    } else {
                        totalRead += 0
                    }

                    if (read != -1L) {
                        // Percentage rounded to one decimal: 1234 of 10000 bytes gives 123.4,
                        // which rounds to 123 and is divided down to 12.3.
                        val newProgress =
                            ((totalRead * 1000f / responseBody.contentLength()).roundToInt() / 10f)
                        val gap = newProgress - progress
                        // Reports only when progress has grown by at least 0.1 points since the
                        // last report.
                        if (gap >= 0.1) {
                            Log.v("DownloadManager", "Download@$newProgress")
                            mainHandler.post {
                                listener?.onProgress(newProgress)
                            }
                            progress = newProgress
                        }
                    }
                    return read
                }
            }
        }
    }

    fun downloadToPath(url: String, path: String, listener: DownloadListener?) {
        // Called on the caller's thread before the request is sent; later callbacks arrive via
        // mainHandler.
        listener?.onStart2()
        Log.d("DownloadManager", "Begin to download $url to $path")
        val request = Request.Builder().url(url).build()
        val progressInterceptor = ProgressInterceptor(listener)
        val client = OkHttpClient.Builder()
            .addNetworkInterceptor(progressInterceptor)
            .build()
        val call = client.newCall(request)
        call.enqueue(DownloadCallback(listener, path))
    }
}
