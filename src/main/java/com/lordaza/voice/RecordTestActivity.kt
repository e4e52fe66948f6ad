/*
 * Test screen for the recorder. A switch restarts RecordService with debug file output on or off,
 * and a play button plays the captured PCM file through an AudioTrack. The play button is disabled
 * while capture to the file is on, and at start it is also disabled until storage write permission
 * is granted. Playback runs on a new thread that streams the file in 1024-byte chunks. On destroy,
 * the track is released and the service is restarted with file output off.
 */
package com.lordaza.voice

import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

class RecordTestActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val REQ_WRITE_EXTERNAL_STORAGE = 1
    }

    private var minBufferSize = 0
    private lateinit var audioTrack: AudioTrack
    private var playButton: Button? = null
    private var debugSwitch: Switch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_record_test)
        this.playButton = findViewById(R.id.btn_play)
        this.debugSwitch = findViewById(R.id.sw_debug_file)

        this.debugSwitch?.setOnCheckedChangeListener { _, checked ->
            Log.d("RecordTestActivity", "debugFileSwitch change to $checked")
            val intent = Intent(this, RecordService::class.java)
            intent.putExtra("EXTRA_DEBUG_FILE", checked)
            // Each toggle sends a start command, so the service stops its loop and starts again
            // 600 ms later with the new setting.
            startService(intent)
            // Playback is disabled while the file is being written.
            this.playButton?.isEnabled = !checked
        }

        val permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission == PackageManager.PERMISSION_DENIED) {
            this.playButton?.isEnabled = false
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), REQ_WRITE_EXTERNAL_STORAGE)
        } else {
            this.playButton?.isEnabled = !(this.debugSwitch?.isChecked ?: false)
        }

        // Uses the same 16000 Hz, mono, 16-bit format the service records in, so the raw file
        // plays back at the recorded speed.
        this.minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        this.audioTrack = AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQ_WRITE_EXTERNAL_STORAGE -> {
                // An empty result means the request was interrupted, and in that case the button
                // stays disabled.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.playButton?.isEnabled = !(this.debugSwitch?.isChecked ?: false)
                }
            }

            else -> {}

        }
    }

    fun playPcmFile() {
        // In stream mode the track plays data as the write calls below feed it.
        this.audioTrack.play()

        val file = File(Environment.getExternalStorageDirectory().absolutePath + "/petal")
        try {
            FileInputStream(File(file, "petal_original.pcm")).use { input ->
                val byteArray = ByteArray(1024)

                var len: Int
                do {
                    len = input.read(byteArray, 0, byteArray.size)
                    // read returns -1 at end of file, which ends the loop.
                    if (len <= 0)
                        break
                    this.audioTrack.write(byteArray, 0, len)
                } while (true)
            }
        } catch (e: FileNotFoundException) {
            Log.e("RecordTestActivity", "", e)
            // The toast is posted to the UI thread because this method runs on a worker thread.
            runOnUiThread {
                Toast.makeText(this, "没有PCM文件", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Runs on a new thread because the track writes block until the data is queued.
            R.id.btn_play -> Thread { playPcmFile() }.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        audioTrack.release()

        val intent = Intent(this, RecordService::class.java)
        intent.putExtra("EXTRA_DEBUG_FILE", false)
        // Turns off debug capture that this screen may have turned on, which also restarts the
        // service's recording.
        startService(intent)
    }
}
