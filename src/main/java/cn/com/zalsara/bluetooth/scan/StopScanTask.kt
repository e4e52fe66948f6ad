/*
 * Runnable posted by BluetoothUtils.startScan that ends the scan when the timeout expires.
 */
package cn.com.zalsara.bluetooth.scan

import android.content.Context

class StopScanTask(private val context: Context) : Runnable {
    override fun run() {
        BluetoothUtils.stopScan(context)
    }
}
