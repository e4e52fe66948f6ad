/*
 * Wraps a bound BleService in a singleton so callers can scan, connect, write and receive
 * notifications without handling the binding themselves. init must run first because context is
 * lateinit. bind starts the binding, and the connection callback later stores the service, sets
 * bound, pushes the name filter and fires onReady. Until then, most forwarding calls do nothing.
 * writeData instead reports an error, and addScanListener checks only that a service reference
 * exists. release undoes the binding and drops the ready callback.
 */
package cn.com.zalsara.bluetooth.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import java.util.regex.Pattern

@SuppressLint("MissingPermission")
object BleManager {

    private lateinit var context: Context
    /**
     * Name filter handed to the service each time it connects; it stays empty until init sets it.
     */
    private var filter: String = ""
    private var callback: ServiceConnectedListener? = null
    private var bleService: BleService? = null
    private val serviceConnection = BleServiceConnection()
    /**
     * True only between onServiceConnected and a disconnect or release, and it guards almost every
     * forwarded call.
     */
    private var bound = false
    /**
     * Set by a successful bindService and cleared only by release, so unbindService is called only
     * when a binding exists, even if the service has dropped meanwhile.
     */
    private var bindingHeld = false
    /**
     * Null on hardware without Bluetooth, which is why every use goes through a safe call.
     */
    private var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Keeps the application context, so the singleton does not hold on to the component that was
     * passed in.
     */
    fun init(context: Context, filter: String) {
        this.context = context.applicationContext
        this.filter = filter
    }

    /**
     * The listener is not called here but later from onServiceConnected; if bindService returns
     * false, bindingHeld stays false and onReady never arrives.
     */
    fun bind(connectedListener: ServiceConnectedListener?) {
        callback = connectedListener
        val bindIntent = Intent(context, BleService::class.java)
        if (context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            bindingHeld = true
        }
    }

    fun findBondedDevices(filter: String): Set<BluetoothDevice> {
        // LinkedHashSet keeps the order in which the adapter lists bonded devices.
        val results: MutableSet<BluetoothDevice> = LinkedHashSet()
        bluetoothAdapter?.apply {
            bondedDevices.forEach {
                // The parameter, not the field, is placed inside a regex group anchored at the
                // start, so names beginning with any alternative match. For example, "AB|CD"
                // accepts "AB-01" and "CD". Regex metacharacters in the filter keep their meaning,
                // and unnamed devices are skipped.
                if (it.name != null && Pattern.compile("^($filter)[\\s\\S]*").matcher(it.name)
                        .matches()
                ) {
                    results.add(it)
                }
            }
        }
        return results
    }

    fun isBleSupported(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    fun isBluetoothEnabled(): Boolean {
        // Reports false when the device has no adapter.
        return bluetoothAdapter?.isEnabled ?: false
    }

    fun addScanListener(onScanResultListener: ScanListener) {
        // Before the service connects bleService is null, so the listener is silently dropped.
        bleService?.addScanListener(onScanResultListener)
    }

    fun removeScanListener(onScanResultListener: ScanListener) {
        if (bound) {
            bleService?.removeScanListener(onScanResultListener)
        }
    }

    /**
     * Starts a scan on the service with the given time and filter, and does nothing while unbound.
     */
    fun sendMessage(time: Long, filter: String?) {
        if (bound) {
            bleService?.startScan(time, filter)
        }
    }

    /**
     * Only stops scanning; connections and the binding are kept.
     */
    fun close() {
        if (bound) {
            bleService?.stopScan()
        }
    }

    fun getConnectionState(): Int {
        return if (bound) {
            // The !! relies on bleService being non-null whenever bound is true, which holds
            // because the connection callbacks and release always set or clear them together.
            bleService!!.state
        } else {
            0
        }
    }

    fun setScanMode(state: Int) {
        if (bound) {
            // Writes the same state property that getConnectionState reads back.
            bleService?.state = state
        }
    }

    fun connect(bluetoothDevice: BluetoothDevice, listener: ConnectionListener?) {
        if (bound) {
            bleService?.connect(bluetoothDevice, listener)
        }
    }

    fun enableIndicate(serviceUuid: String, indicateUuid: String) {
        if (bound) {
            bleService?.indicateAndRead(serviceUuid, indicateUuid)
        }
    }

    fun refresh() {
        if (bound) {
            bleService?.disconnectAll()
        }
    }

    fun writeData(
        data: ByteArray,
        uuid: String,
        writeUuid: String,
        writeCallback: WriteCallback?
    ) {
        if (bound) {
            bleService?.writeData(data, uuid, writeUuid, writeCallback)
        } else {
            // Unlike the other forwarders, this reports the unbound case, with code -1.
            writeCallback?.onError(-1, "Service not start")
        }
    }

    fun setNotifyListener(listener: NotifyListener?) {
        if (bound) {
            bleService?.setDataListener(listener)
        }
    }

    /**
     * A repeated call only clears the callback again, since bindingHeld is already false.
     */
    fun release() {
        if (bindingHeld) {
            // The service is unbound only while a binding is held, but the callback is always
            // cleared so onReady cannot fire for a released caller.
            context.unbindService(serviceConnection)
            bindingHeld = false
            bound = false
            bleService = null
        }
        callback = null
    }

    private class BleServiceConnection : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder
        ) {
            // Bound to BleService: cast the IBinder and get the BleService instance
            val binder: BleService.LocalBinder = service as BleService.LocalBinder
            bleService = binder.getService()
            bound = true
            // The filter is set before onReady so that scans started from onReady already use it.
            bleService?.nameFilter = filter
            callback?.onReady()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // bindingHeld is left set, so release still unbinds, and a later reconnection fires
            // onReady again for the current callback.
            bound = false
            bleService = null
        }
    }

    interface ServiceConnectedListener {
        fun onReady()
    }

    interface ScanListener {
        fun onScanning(device: BluetoothDevice, type: String?)
        fun onDevicesFound(devices: List<BluetoothDevice>, type: String?)
        fun onScanStarted(success: Boolean, type: String?)
    }

    interface ConnectionListener {
        /**
         * onConnected and onTimeout default to empty bodies, so implementers must supply only
         * onGattReady and onDisconnected.
         */
        fun onConnected() {}
        fun onTimeout() {}
        fun onGattReady(gatt: BluetoothGatt)
        fun onDisconnected()
    }

    interface WriteCallback {
        fun onSuccess()
        fun onError(i: Int, desc: String)
    }

    interface NotifyListener {
        fun onNotify(data: ByteArray)
    }

    data class BleStatusMessageEvent(
        val bluetoothDevice: BluetoothDevice?,
        val bleStatus: Int
    )
}
