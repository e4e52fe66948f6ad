/*
 * Receives the outcome of an asynchronous OkHttp call and, on success, streams the response body
 * into the file at path. Every listener call is posted to DownloadManager.mainHandler, so
 * callbacks run on the main looper while copying runs on OkHttp's callback thread. The error codes
 * are -1 for a transport failure, -2 for any exception while writing, and the negated HTTP status
 * otherwise.
 */
package cn.com.zalsara.update.download

import android.util.Log

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class DownloadCallback(
    private val listener: DownloadListener?,
    private val path: String
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Log.e("DownloadManager", "Http failed!", e)
        DownloadManager.mainHandler.post {
            listener?.onError(-1)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            Log.d("DownloadManager", "Http onResponse ok")
            // Posted before copying starts, so on the main queue it comes before every progress
            // update and the final onSuccess.
            DownloadManager.mainHandler.post {
                listener?.onConnected()
            }
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            val buf = ByteArray(2048)
            try {
                val file = File(path)
                outputStream = BufferedOutputStream(FileOutputStream(file))
                // Reads pass through the body wrapped by ProgressInterceptor, which posts progress
                // as bytes arrive.
                inputStream = BufferedInputStream(response.body!!.byteStream())
                var len = inputStream.read(buf)
                while (len != -1) {
                    outputStream.write(buf, 0, len)
                    len = inputStream.read(buf)
                }
                // Flushed before onSuccess so the file is complete when the listener receives the
                // path.
                outputStream.flush()
                Log.d("DownloadManager", "Download finished1@$path")
                DownloadManager.mainHandler.post {
                    listener?.onSuccess(path)
                }
            } catch (e: Exception) {
                Log.e("DownloadManager", "Http unknown error@${e.message}")
                // 未知错误
                DownloadManager.mainHandler.post {
                    listener?.onError(-2)
                }
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } else {
            Log.e("DownloadManager", "Http onResponse error@${response.code}")
            response.close()
            DownloadManager.mainHandler.post {
                // A 404 status is reported as -404.
                listener?.onError(-response.code)
            }
        }
    }
}
