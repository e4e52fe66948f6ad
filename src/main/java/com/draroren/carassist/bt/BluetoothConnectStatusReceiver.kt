/*
 * Launches MainActivity with a startup greeting when a classic Bluetooth device whose name begins
 * with the product name connects and auto-startup is enabled. Only the ACL connected broadcast is
 * acted on; every other intent is ignored.
 */
package com.draroren.carassist.bt

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.draroren.carassist.settings.SettingsUtil
import java.util.regex.Pattern

class BluetoothConnectStatusReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "BtConnectStatusReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if ("android.bluetooth.device.action.ACL_CONNECTED" == intent.action) {
            // The device extra may be absent, so name and type are nullable; a null name or a
            // non-classic type skips the launch below.
            val btDevice = intent.getParcelableExtra<BluetoothDevice?>(BluetoothDevice.EXTRA_DEVICE)
            val deviceName = btDevice?.name
            val deviceType = btDevice?.type
            Log.d(TAG, "蓝牙：$deviceName 已连接 with type $deviceType")

            //auto start the app when the product bluetooth is connected
            if (deviceType == BluetoothDevice.DEVICE_TYPE_CLASSIC && deviceName != null) {
                // The product name string is placed into the regex as-is, so it is read as pattern
                // syntax; the trailing [\s\S]* accepts any suffix, e.g. the product name followed
                // by " 01" matches.
                val productPattern =
                    Pattern.compile("^(" + context.getString(R.string.product_ble_name) + ")[\\s\\S]*")
                val productMatcher = productPattern.matcher(deviceName)
                if (productMatcher.matches()) {
                    if (SettingsUtil.autoStartup) {
                        val activityIntent = Intent(context, MainActivity::class.java)
                        activityIntent.putExtra(
                            "startup_greeting",
                            context.getString(R.string.app_startup_greeting)
                        )
                        // Required because the activity is started from a receiver context rather
                        // than from an activity.
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(activityIntent)
                    }
                }
            }
        }
    }

}
