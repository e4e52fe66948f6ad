/*
 * Runs classic Bluetooth discovery through a singleton. startScan registers an ACTION_FOUND
 * receiver on the application context, starts adapter discovery and posts a StopScanTask for the
 * timeout. stopScan reverses each of these steps and reports the collected devices. The scanning
 * flag, filter, callback and device list are shared, so only one scan runs at a time. The callback
 * gets onDeviceFound per accepted device and onScanFinished once.
 */
package cn.com.zalsara.bluetooth.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import java.util.regex.Pattern

object BluetoothUtils {
    private val adapter = BluetoothAdapter.getDefaultAdapter()
    private val handler = Handler(Looper.getMainLooper())

    // 标记扫描中才能触发关闭
    private var scanning = false

    // 过滤设备名称
    private var filter: String? = null

    // 回调
    private var callback: ScanCallback? = null

    private val foundDevices = mutableListOf<BluetoothDevice>()

    /**
     * The timeout defaults to 8000 ms. A call made while scanning is ignored, including its
     * callback and filter. The local IntentFilter below shadows the filter parameter.
     */
    fun startScan(context: Context, callback: ScanCallback?, filter : String? = null,timeout : Long = 8000) {
        if (scanning) {
            return
        }
        Log.d("BluetoothUtils", "start scan")
        foundDevices.clear()
        this.filter = filter
        this.callback = callback
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        context.applicationContext.registerReceiver(receiver, filter)
        scanning = true
        adapter?.startDiscovery()
        handler.postDelayed(StopScanTask(context), timeout)
    }

    fun stopScan(context: Context) {
        // 防止重复触发销毁
        if (!scanning) {
            return
        }
        scanning = false
        Log.d("BluetoothUtils", "stop scan")
        // Drops the pending StopScanTask when the scan is stopped early.
        handler.removeCallbacksAndMessages(null)
        adapter?.cancelDiscovery()
        // Hands over the live list, not a copy, and the next startScan clears it.
        callback?.onScanFinished(foundDevices)
        context.applicationContext.unregisterReceiver(receiver)
    }

    private val receiver = DeviceReceiver()

    private class DeviceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!     // 用于打印和过滤
                    Log.i(
                        "BluetoothUtils",
                        "Found bluetooth ${device.name} - ${device.address} - ${device.type}"
                    )
                    // An empty or null filter accepts every device, including unnamed ones;
                    // otherwise the name must start with a regex match of the filter. Nothing is
                    // de-duplicated, so repeated broadcasts for one device add repeated entries.
                    if (TextUtils.isEmpty(filter)) {
                        callback?.onDeviceFound(device)
                        foundDevices.add(device)
                    } else {
                        if (device.name != null
                            // 匹配前缀
                            && Pattern.compile("^(${filter})[\\s\\S]*").matcher(device.name)
                                .matches()
                        ) {
                            callback?.onDeviceFound(device)
                            foundDevices.add(device)
                        }
                    }
                }
            }
        }
    }

    interface ScanCallback {
        fun onDeviceFound(device: BluetoothDevice)
        fun onScanFinished(devices: List<BluetoothDevice>)
    }

}
