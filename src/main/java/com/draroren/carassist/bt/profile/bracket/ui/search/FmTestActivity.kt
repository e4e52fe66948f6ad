/*
 * Shows the FM frequency reported by the bracket device and lets the user either finish or go on
 * to FrequencySettingActivity. While resumed, it is BleManager's notify listener, and onResume
 * posts StartUseRunnable to send the frequency query. onNotify decodes the 5-byte reply into a
 * value such as 87.5. onPause clears the listener, so replies stop updating this screen once it is
 * paused.
 */
package com.draroren.carassist.bt.profile.bracket.ui.search

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import cn.com.zalsara.bluetooth.ble.BleManager
import com.draroren.carassist.bt.profile.R
import com.draroren.carassist.bt.profile.frequency.FrequencySettingActivity

class FmTestActivity : AppCompatActivity(), View.OnClickListener, BleManager.NotifyListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fm_test)
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.title = ""
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        BleManager.setNotifyListener(this)
        val textView = findViewById<TextView>(R.id.startUseTextView)
        // The query is posted only after the listener is set, so the reply has a receiver.
        textView.post(StartUseRunnable)
    }

    override fun onPause() {
        BleManager.setNotifyListener(null)
        super.onPause()
    }

    override fun onNotify(data: ByteArray) {
        // Only 5-byte frames whose first two bytes are 0xaa and 0xfe count as frequency replies;
        // anything else is ignored.
        if (data.size != 5) return
        if (data[0] == 0xaa.toByte() && data[1] == 0xfe.toByte()) {
            // Two bytes printed as hex digits, then read back as a frequency in tenths of MHz
            var a = String.format("%x", data[2])
            val b = String.format("%02x", data[3])
            a += b
            // For example, bytes 0x03 and 0x6b become "3" + "6b" = "36b", which parses to 875,
            // giving i = 87 and p = 5.
            var p = a.trim().toInt(16)
            val i = p / 10
            p -= i * 10
            Log.d(TAG, "Get fm $i.$p")
            val fmTextView = findViewById<TextView>(R.id.fmTextView)
            fmTextView.text = "" + i + "." + p
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both choices close this screen; the modify path first opens
            // FrequencySettingActivity.
            R.id.startUseTextView -> finish()
            R.id.modifyTextView -> {
                startActivity(Intent(this, FrequencySettingActivity::class.java))
                finish()
            }
        }
    }

    companion object {
        private const val TAG = "FmTestActivity"
    }
}
