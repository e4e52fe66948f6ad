/*
 * Writes byte chunks to a file stream on its own handler thread, one message at a time. A message
 * with what 0 carries the array in obj, the offset in arg1 and the length in arg2. A message with
 * what 4 closes the stream and ends the thread.
 */
package com.lordaza.voice

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.io.FileOutputStream

class FileWriteHandler(private val stream: FileOutputStream, private val thread: HandlerThread, looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        try {
            when (msg.what) {
                0 -> {
                    this.stream.write(msg.obj as ByteArray, msg.arg1, msg.arg2)
                }

                4 -> {
                    try {
                        this.stream.close()
                    } finally {
                        // This is in finally so that the thread quits even when close throws.
                        this.thread.quitSafely()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("RecordService", "any error", e)
        }
    }
}
