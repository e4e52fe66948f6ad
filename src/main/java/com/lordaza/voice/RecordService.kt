/*
 * Service that reads 16 kHz mono 16-bit PCM from the microphone and passes it to a listener in
 * fixed 320-byte frames. Control events run through EventHandler on the main looper. A start posts
 * a read loop to a dedicated urgent-audio HandlerThread, and a stop clears a volatile flag that
 * the loop checks. The loop can also copy each read to a FileWriteHandler for a debug PCM file. It
 * splits reads into frames, carrying partial frames over to the next read, and releases the
 * AudioRecord when it exits. Clients bind through LocalBinder to set the listener.
 */
package com.lordaza.voice

import android.app.Service
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Binder
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import android.widget.Toast
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class RecordService : Service() {

    /**
     * The same frameBuffer array is passed on every call, so its contents change after onFrame
     * returns. It is called on the record thread.
     */
    interface AudioDataListener { fun onFrame(bytes: ByteArray) }

    companion object {
        private const val TAG = "RecordService"
        private const val SAMPLE_RATE_IN_HZ = 16000
        /**
         * 320 bytes is 160 16-bit mono samples, which is 10 ms at 16000 Hz.
         */
        private const val FRAME_SIZE = 320
        private const val EVENT_START = 0
        private const val EVENT_STOP = 1
        private const val EVENT_RESTART_ALL = 2
    }

    private var debugFile = false
    /**
     * Counts failed recorder creations and limits how many EVENT_RESTART_ALL messages are
     * scheduled.
     */
    private var retryCount = 0

    /**
     * Sized to the platform minimum buffer, and each read fills at most bufferSize bytes of it.
     */
    private lateinit var dataBuffer: ByteArray

    private var bufferSize = 0

    private var audioRecord: AudioRecord? = null

    private lateinit var eventHandler: Handler
    private lateinit var recordHandler: Handler
    private lateinit var recordThread: HandlerThread
    private var fileHandler: Handler? = null
    private var dataListener: AudioDataListener? = null

    /**
     * Written by main-thread events and by the loop, and read by the loop on recordThread.
     */
    @Volatile
    private var stopped = true

    /**
     * A single instance, so that stopRecording can remove a post of it that has not run yet.
     */
    private val recordRunnable = Runnable { recordTask() }

    fun setDataListener(listener: AudioDataListener?) {
        this.dataListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        bufferSize = computeMinBufferSize()
        dataBuffer = ByteArray(bufferSize)
        eventHandler = EventHandler(this)
        recordThread = HandlerThread("t_lordaza_audio_Recorder", Process.THREAD_PRIORITY_URGENT_AUDIO)
        recordThread.start()
        recordHandler = Handler(recordThread.looper)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra turns file output off.
        this.debugFile = intent?.getBooleanExtra("EXTRA_DEBUG_FILE", false) ?: false
        requestStop()
        // The delay gives a running loop time to see stopped and release the recorder. If it has
        // not done so yet, startRecording finds the recorder still recording and posts nothing.
        eventHandler.sendEmptyMessageDelayed(EVENT_START, 600)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startRecording() {
        Log.d(TAG, "startRecording")

        if (audioRecord == null || audioRecord?.state == AudioRecord.STATE_UNINITIALIZED) {
            // The recorder gets twice the minimum buffer. A new one is made when none exists or
            // when the last one did not initialize.
            audioRecord = createAudioRecord(SAMPLE_RATE_IN_HZ, bufferSize * 2)
        }

        val record = audioRecord
        if (record != null) {
            // The loop is posted only when the recorder is not already recording.
            if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                stopped = false
                recordHandler.post(recordRunnable)
            }
        } else if (retryCount++ < 3) {
            // creating the recorder failed; retry a limited number of times
            eventHandler.sendEmptyMessageDelayed(EVENT_RESTART_ALL, 5000)
        }
    }

    fun isRecording(): Boolean {
        // This is true whenever a recorder object exists, even before the loop has started it. It
        // turns false after the loop releases the recorder.
        return this.audioRecord != null
    }

    fun scheduleRecordCheck(delay: Long = 300) {
        // Clears every pending event, queued stops included, before the start is scheduled.
        eventHandler.removeCallbacksAndMessages(null)
        eventHandler.sendEmptyMessageDelayed(EVENT_START, delay)
    }

    fun requestStop() {
        // Clears pending starts, so that an earlier scheduled start cannot run after this stop.
        eventHandler.removeCallbacksAndMessages(null)
        eventHandler.sendEmptyMessage(EVENT_STOP)
    }

    private fun stopRecording() {
        // Removes the loop if it is still queued. A running loop ends only when it next checks
        // stopped, after its current read returns.
        recordHandler.removeCallbacks(recordRunnable)
        stopped = true
    }

    private fun createAudioRecord(sampleRate: Int, bufferSize: Int): AudioRecord? {
        val audioRecord = AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize)

        return if (audioRecord.state == AudioRecord.STATE_INITIALIZED) audioRecord
        else {
            // A recorder that failed to initialize is released at once. A long toast is shown, and
            // startRecording treats the null result as a failure.
            audioRecord.release()
            Log.e(TAG, "Failed to create audio record.")
            Toast.makeText(this.applicationContext, "录音失败，请确认是否有权限或麦克风被占用", Toast.LENGTH_LONG).show()
            null
        }
    }

    private fun updateFileHandler() {
        if (this.debugFile) {
            try {
                // Cleared first, so that if opening the file throws, the loop runs with no file
                // output.
                this.fileHandler = null

                val directory = File(Environment.getExternalStorageDirectory().absolutePath + "/petal")
                directory.mkdirs()
                val file = File(directory, "petal_original.pcm")
                // Opening without append truncates the file, so each session overwrites the last
                // capture.
                val fileOutputStream = FileOutputStream(file)
                // Each session gets its own writer thread, which is ended by the what 4 message
                // sent when the loop exits.
                val handlerThread = HandlerThread("t_file")
                handlerThread.start()
                val looper = handlerThread.looper
                fileHandler = FileWriteHandler(fileOutputStream, handlerThread, looper)
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "any error", e)
            }

        } else {
            this.fileHandler = null
        }
    }

    private fun recordTask() {
        Log.i(TAG, "Audio recorder begin recording...")
        audioRecord?.startRecording()
        updateFileHandler()

        while (!stopped && audioRecord != null) {
            // A blocking read of up to bufferSize bytes. A zero or negative result takes the error
            // branch.
            val length = audioRecord!!.read(dataBuffer, 0, bufferSize)
            if (length > 0) {
                fileHandler?.let {
                    // A copy is sent because dataBuffer is overwritten by the next read while the
                    // file thread may still be writing. arg1 0 is the offset and arg2 is the
                    // length.
                    val message = Message.obtain(fileHandler, 0, 0, length, dataBuffer.copyOf(length))
                    message.sendToTarget()
                }

                processFrames(dataBuffer, length)

            } else {
                Log.e(TAG, "read error, len:$length")
                // scheduleRecordCheck clears pending events, which may include the stop just sent.
                // So stopped is set here directly to end this loop, and a new start follows 300 ms
                // later.
                requestStop()
                scheduleRecordCheck()
                stopped = true
            }
        }

        audioRecord?.release()
        // Set to null so that the next startRecording creates a fresh recorder.
        audioRecord = null

        fileHandler?.let {
            // Queued behind the earlier write messages, so the file is closed only after they are
            // written.
            val stopped = Message.obtain(it, 4)
            stopped.sendToTarget()
        }

        Log.w(TAG, "Recorder finish recording...")
    }

    /**
     * Holds the frame being assembled. After processFrames returns, its first pendingLength bytes
     * are left over from the last read, and pendingLength is below FRAME_SIZE.
     */
    private val frameBuffer = ByteArray(FRAME_SIZE)
    private var pendingLength = 0

    /**
     * Example: with 100 bytes pending and a 1000-byte read, 220 bytes complete the first frame.
     * Frames are then sent from offsets 220 and 540. That stops at 860, since 1180 exceeds 1000,
     * and 140 bytes remain pending.
     */
    private fun processFrames(bytes: ByteArray, length: Int) {
        var offset = 0
        // read from previous to first
        if (pendingLength > 0) {
            var lastWriteRemain = FRAME_SIZE - pendingLength
            // The read is too short to finish the frame, so it is appended and the method waits
            // for more.
            if (lastWriteRemain > length) {
                Log.d(TAG, "lastWriteRemain:$pendingLength len:$length")
                System.arraycopy(bytes, 0, frameBuffer, pendingLength, length)
                pendingLength += length
                return
            } else {
                System.arraycopy(bytes, 0, frameBuffer, pendingLength, lastWriteRemain)
                offset += lastWriteRemain
                // Once this frame is sent, the loop below may overwrite frameBuffer from index 0.
                dispatchFrame(frameBuffer)
            }
        }

        // loop send frames
        while (offset + FRAME_SIZE <= length) {
            System.arraycopy(bytes, offset, frameBuffer, 0, FRAME_SIZE)
            dispatchFrame(frameBuffer)
            offset += FRAME_SIZE
        }
        // read last to pending
        pendingLength = length - offset
        if (pendingLength > 0) {
            System.arraycopy(bytes, offset, frameBuffer, 0, pendingLength)
        }
    }

    private fun dispatchFrame(bytes: ByteArray) {
        dataListener?.onFrame(bytes)
    }

    private val binder = LocalBinder()

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    inner class LocalBinder : Binder() {
        fun getService(): RecordService {
            return this@RecordService
        }
    }

    private fun computeMinBufferSize(): Int {
        // The minimum buffer in bytes for the same rate, channel and encoding the recorder uses.
        return AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestStop()
        // requestStop clears pending events first. Then the stop and message 3, which EventHandler
        // maps to releaseResources, run on the main looper in that order.
        eventHandler.sendEmptyMessage(3)
    }

    fun releaseResources() {
        recordHandler.removeCallbacksAndMessages(null)
        eventHandler.removeCallbacksAndMessages(null)
        // Queued record work is dropped, and the thread ends after any messages that are already
        // due.
        recordThread.quitSafely()
    }

    /**
     * Runs on the main looper, so every control event is handled on the main thread in queue
     * order.
     */
    private class EventHandler(private val service: RecordService) : android.os.Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            Log.d(TAG, "Event id: ${msg.what}")
            when (msg.what) {
                EVENT_START -> service.startRecording()

                EVENT_STOP -> service.stopRecording()

                EVENT_RESTART_ALL -> {
                    // Both messages go to the back of the queue, so the stop runs before the
                    // start.
                    sendEmptyMessage(EVENT_STOP)
                    sendEmptyMessage(EVENT_START)
                }

                3 -> service.releaseResources()

                else -> {}
            }
        }
    }
}
