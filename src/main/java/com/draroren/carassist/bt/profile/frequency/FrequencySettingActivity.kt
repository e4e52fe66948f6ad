/*
 * Shows and edits the FM transmitter frequency, held as integerPart plus the tenths digit decimal
 * and shared by the buttons, the indicator view and BLE notifications. After layout it sends the
 * query command. The reply arrives in onNotify, which decodes it, moves the indicator and
 * highlights the matching saved item. The buttons step by 0.1 within 87.0 to 108.9. Adding stores
 * the current value through BracketBluetoothUtils, and picking a saved item writes a set command
 * to the device.
 */
package com.draroren.carassist.bt.profile.frequency

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import cn.com.zalsara.bluetooth.ble.BleManager
import com.draroren.carassist.bt.profile.R

class FrequencySettingActivity : AppCompatActivity(), View.OnClickListener, BleManager.NotifyListener, FrequencyIndicateView.OnFmIndicatorChangedListener,
    FrequencyItemSettingFragment.SettingListener {
    private lateinit var frequencyTextView: TextView
    private lateinit var frequencyIndicateView: FrequencyIndicateView
    private var itemSettingFragment: FrequencyItemSettingFragment? = null
    /**
     * Stays 87.0 until the device reports its frequency.
     */
    private var integerPart = 87
    private var decimal = 0
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frequency_setting)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener { finish() }

        frequencyTextView = findViewById(R.id.tv_frequency)
        frequencyIndicateView = findViewById(R.id.fiv_view)
        // Posting through the view and then the handler runs the query after layout and after
        // setNotifyListener below, so the listener is in place when the reply comes; the write has
        // no callback.
        frequencyIndicateView.post {
            handler.post {
                if (BracketBluetoothUtils.deviceName == null || BracketBluetoothUtils.deviceAddress == null) return@post
                BleManager.writeData(
                    BracketBluetoothUtils.queryFrequencyCommand,
                    BracketBluetoothUtils.deviceName!!,
                    BracketBluetoothUtils.deviceAddress!!
                ,null)
            }
        }
        frequencyIndicateView.onFmIndicatorChangedListener = this
        BleManager.setNotifyListener(this)
    }

    override fun onFrequencyItemClicked(item: FrequencyItem) {
        // Removes every saved copy of this value, then reloads the list; the fragment is looked up
        // lazily and may be null.
        BracketBluetoothUtils.removeFrequencyByValue(item.content, this)
        if (itemSettingFragment == null) {
            itemSettingFragment =
                supportFragmentManager.findFragmentById(R.id.fragmentFrequencyItem) as FrequencyItemSettingFragment?
        }
        itemSettingFragment?.loadFrequencies()
    }

    override fun onFrequencySelected(frequency: Float) {
        // Same split as setFrequency, e.g. 98.5 gives 98 and 5, but errors go to a toast and
        // success is ignored.
        val integerPart = frequency.toInt()
        if (BracketBluetoothUtils.deviceName != null && BracketBluetoothUtils.deviceAddress != null) {
            val command =
                BracketBluetoothUtils.buildSetFrequencyPacket(
                    integerPart,
                    (frequency * 10 - integerPart * 10).toInt()
                )
            BleManager.writeData(command, BracketBluetoothUtils.deviceName!!, BracketBluetoothUtils.deviceAddress!!, object: BleManager.WriteCallback{
                override fun onSuccess() {

                }

                override fun onError(errorCode: Int, desc: String) {
                    Log.e(
                        "FrequencyActivity",
                        "向设备" + BracketBluetoothUtils.deviceName + " " + BracketBluetoothUtils.deviceAddress + "设置频率失败（code：" + errorCode + "，cause：" + desc + "）"
                    )
                    Toast.makeText(this@FrequencySettingActivity, "设置频率失败（code：" + errorCode + "，cause：" + desc + "）", Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // 100: connection in progress
            if (BleManager.getConnectionState() == 100) {
                Toast.makeText(this@FrequencySettingActivity, "设备正在连接，请稍后", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this@FrequencySettingActivity, "设备未连接", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onFrequenciesRefresh() {
        // E.g. 98 and 5 give 98.5; contains uses exact Float equality against values parsed from
        // storage, and a match shows a toast instead of saving.
        val targetFrequency = integerPart + decimal / 10f
        val savedFrequencies = BracketBluetoothUtils.getSavedFrequencies(this)
        if (savedFrequencies != null && savedFrequencies.contains(targetFrequency)) {
            Toast.makeText(this@FrequencySettingActivity, "该频道已添加", Toast.LENGTH_LONG).show()
            return
        }
        BracketBluetoothUtils.saveFrequency(targetFrequency, this)
        if (itemSettingFragment == null) {
            itemSettingFragment =
                supportFragmentManager.findFragmentById(R.id.fragmentFrequencyItem) as FrequencyItemSettingFragment?
        }
        itemSettingFragment?.loadFrequencies()
    }

    override fun onNotify(data: ByteArray) {
        // Only five-byte notifications are considered; the header check picks the frequency reply.
        if (data.size != 5) return
        if (data[0] == (0xaa).toByte() && data[1] == (0xfe).toByte()) {
            // %x prints a Byte unsigned; the high byte is unpadded and the low byte padded to two
            // digits, so 03 and D9 give "3d9" = 985, i.e. 98 and 5, the inverse of
            // buildSetFrequencyPacket.
            val hex1 = String.format("%x", data[2])
            val hex2 = String.format("%02x", data[3])
            val hex = hex1 + hex2
            val dec = hex.trim().toInt(16)

            integerPart = dec / 10
            decimal = dec - integerPart * 10
            Log.d("FrequencyActivity", "Get fm $integerPart.$decimal")
            // runOnUiThread keeps toast and view work on the main thread, whichever thread
            // delivers the notification.
            runOnUiThread {
                Toast.makeText(this@FrequencySettingActivity, "当前频率为 ${integerPart}.${decimal} MHz", Toast.LENGTH_SHORT).show()
            }
            runOnUiThread {
                frequencyIndicateView.fmIndicator = integerPart
                onValueChanged(integerPart)
            }
        }
        // Runs for every five-byte notification, matching header or not, highlighting whatever
        // integerPart and decimal currently hold.
        runOnUiThread {
            if (itemSettingFragment == null) {
                itemSettingFragment =
                    supportFragmentManager.findFragmentById(R.id.fragmentFrequencyItem) as FrequencyItemSettingFragment?
            }
            itemSettingFragment?.selectFrequency(integerPart + decimal / 10f)
        }
    }

    /**
     * Clamps only the whole part to 87..108, e.g. 110 becomes 108, while decimal is kept, so the
     * label can read 108.5.
     */
    override fun onValueChanged(integerPart: Int) {
        this.integerPart = integerPart
        if (this.integerPart >= 108) this.integerPart = 108
        if (this.integerPart <= 87) this.integerPart = 87
        frequencyTextView.text = "${this.integerPart}.${decimal}"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_frequency_reduce -> {
                // Stepping from 87.0 to 86.9 is undone back to 87.0.
                decimal--
                if (decimal < 0) {
                    integerPart--
                    decimal += 10
                }
                if (integerPart < 87) {
                    integerPart++
                    decimal = 0
                }
                frequencyIndicateView.fmIndicator = integerPart
                onValueChanged(integerPart)
            }
            R.id.iv_frequency_increase -> {
                // Stepping past 108.9 gives 109.0, which is pulled back to 108.9.
                decimal++
                if (decimal >= 10) {
                    integerPart++
                    decimal = 0
                }
                if (integerPart > 108) {
                    integerPart--
                    decimal = 9
                }
                frequencyIndicateView.fmIndicator = integerPart
                onValueChanged(integerPart)
            }
        }
    }

    companion object
}
