/*
 * Wraps the fastble BleManager singleton in a bound Android service. onCreate configures and
 * initialises the library, then registers a receiver for adapter, bond and ACL broadcasts. Clients
 * reach the instance through LocalBinder. Scan events fan out to every registered ScanListener.
 * connect stores the connected BleDevice in connectedDevice, and indicateAndRead, writeData and
 * disconnectAll all act on that field, which only a successful connect sets. Indicated and read
 * bytes go to the single dataListener. System broadcasts are turned into numeric state codes and
 * posted on EventBus as BleStatusMessageEvent. onDestroy undoes this setup in a fixed order.
 */
package cn.com.zalsara.bluetooth.ble

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.util.Log
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleIndicateCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import cn.com.zalsara.bluetooth.ble.BleManager.BleStatusMessageEvent
import cn.com.zalsara.bluetooth.ble.BleManager.ConnectionListener
import cn.com.zalsara.bluetooth.ble.BleManager.NotifyListener
import cn.com.zalsara.bluetooth.ble.BleManager.ScanListener
import cn.com.zalsara.bluetooth.ble.BleManager.WriteCallback
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.regex.Pattern

class BleService : Service() {

    // 当前连接到的蓝牙设备
    private var connectedDevice: BleDevice? = null

    /**
     * A set, so adding the same listener twice keeps one entry. Iteration works on a snapshot, so
     * a listener may add or remove listeners from inside a scan callback without a
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArraySet<ScanListener>()

    /**
     * Only one receiver exists for indicated and read-back data. setDataListener replaces it, and
     * null silences delivery.
     */
    private var dataListener : NotifyListener? = null

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the service,
     * and the delayed task in indicateAndRead runs on that thread.
     */
    private val handler = Handler()

    private val stateReceiver = StateReceiver()

    /**
     * The same binder is handed to every client in onBind.
     */
    private val binder = LocalBinder()

    // 扫描状态
    @Volatile
    private var scanning = false    // 正在扫描中

    /**
     * Codes written here: 0 after adapter on or disconnectAll, 500 adapter off, 200 LE link up,
     * 400 LE link down, and 201 for non-LE link changes and for bond removed or bonded. The value
     * is public and is overwritten by each matching broadcast.
     */
    var state = 0  // 蓝牙状态

    /**
     * Read by StateReceiver as a regex prefix for device names. Empty lets every named device
     * through. It is inserted into the pattern unescaped, so any regex syntax in it acts as
     * pattern syntax.
     */
    var nameFilter: String = ""

    /**
     * The library is configured before init: logging on, one reconnect retry with a 5000 ms
     * interval, and a 5000 ms operation timeout. The receiver registered below is paired with
     * unregisterReceiver in onDestroy.
     */
    override fun onCreate() {
        super.onCreate()
        // 配置蓝牙并初始化
        com.clj.fastble.BleManager.getInstance().enableLog(true)
            .setReConnectCount(1, 5000L)
            .setOperateTimeout(5000)
        com.clj.fastble.BleManager.getInstance().init(application)

        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        registerReceiver(stateReceiver, filter)
    }

    /**
     * 添加扫描监听
     */
    fun addScanListener(
        onScanResultListener: ScanListener
    ) {
        listeners.add(onScanResultListener)
    }

    /**
     * 移除扫描监听
     */
    fun removeScanListener(
        onScanResultListener: ScanListener
    ) {
        // Removing a listener that is not in the set does nothing.
        listeners.remove(onScanResultListener)
    }

    /**
     * 启动扫描
     */
    @Synchronized fun startScan(timeout : Long,filter: String?) {
        // scanning is set from the library's onScanStarted report and cleared on finish or
        // stopScan. A call while it is true is only logged and dropped, and its filter is not
        // used.
        if (scanning) {
            Log.w("BleService", "Already scanning,return")
            return
        }
        Log.d("BleService", "Start to scan")
        // Each scan installs a new rule that carries only the timeout in ms, so the library itself
        // does no name or address filtering; the filter argument is applied by hand in
        // onScanFinished.
        val scanCfg = BleScanRuleConfig.Builder().setScanTimeOut(timeout).build()
        com.clj.fastble.BleManager.getInstance().initScanRule(scanCfg)
        com.clj.fastble.BleManager.getInstance().scan(object : BleScanCallback() {
            // Raw results are ignored; listeners hear about devices through onScanning and
            // onScanFinished.
            override fun onLeScan(bleDevice: BleDevice?) {}
            // The filter is echoed back to listeners so they can match events to the request that
            // started them.
            override fun onScanStarted(isScanning: Boolean) {
                Log.d("BleService", "onScanStarted:$isScanning")
                scanning = isScanning
                listeners.forEach {
                    it?.onScanStarted(isScanning, filter)
                }
            }

            override fun onScanning(bleDevice: BleDevice) {
                Log.d(
                    "BleService",
                    "Find device :${bleDevice.device}-${bleDevice.name} with filter $filter"
                )
                // Devices reported while scanning are passed on unfiltered; the filter is only
                // forwarded here and takes effect in the final list.
                listeners.forEach {
                    it?.onScanning(bleDevice.device, filter)
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {
                Log.d(
                    "BleService",
                    "onScanFinished,get ${scanResultList.size} devices"
                )
                scanning = false
                val deviceList = ArrayList<BluetoothDevice>()
                // A non-null filter keeps only devices whose name contains it as a case-sensitive
                // substring, and drops unnamed devices. For example, filter "BT" keeps "MyBT-01"
                // but drops "bt-02" and devices with no name; a null filter keeps all.
                // StateReceiver instead uses a regex prefix match.
                scanResultList.forEach {
                    if (filter != null && (it.device.name == null || !it.device.name.contains(
                            filter
                        ))
                    ) {
                        return@forEach      // 过滤设备
                    }
                    deviceList.add(it.device)
                }
                // Listeners always get this call, even when the filtered list is empty.
                listeners.forEach {
                    it?.onDevicesFound(deviceList, filter)
                }
            }
        })
    }

    /**
     * 停止扫描
     */
    fun stopScan() {
        // The library scan is cancelled only while the flag is set, but the flag is cleared either
        // way.
        if (scanning) {
            com.clj.fastble.BleManager.getInstance().cancelScan()
        }
        scanning = false
    }

    /**
     * 连接设备
     */
    fun connect(bluetoothDevice: BluetoothDevice, listener : ConnectionListener?) {
        // Connects by MAC address. Callbacks map as follows: start of attempt → onConnected, GATT
        // ready → onGattReady, any failure → onTimeout, link loss → onDisconnected.
        com.clj.fastble.BleManager.getInstance().connect(bluetoothDevice.address,
            object : BleGattCallback() {
                override fun onConnectFail(
                    bleDevice: BleDevice,
                    exception: BleException?
                ) {
                    Log.e(
                        "BleService",
                        "Failed to connect ${bleDevice.name}(${bleDevice.mac}) $exception"
                    )
                    // Every failure, whatever its exception, reaches the listener as onTimeout,
                    // and the stored device is cleared.
                    listener?.onTimeout()
                    connectedDevice = null
                }

                override fun onStartConnect() {
                    Log.d(
                        "BleService",
                        "Start connect to $bluetoothDevice"
                    )
                    // onConnected fires when the attempt begins, not when it succeeds. Callers
                    // must wait for onGattReady before indicateAndRead or writeData.
                    listener?.onConnected()
                }
                override fun onConnectSuccess(
                    bleDevice: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    Log.d(
                        "BleService",
                        "Connect to ${bleDevice.name}(${bleDevice.mac}) success"
                    )
                    // This is the only place connectedDevice becomes non-null.
                    connectedDevice = bleDevice
                    listener?.onGattReady(gatt)
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    bleDevice: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    Log.w("BleService", "Disconnect to ${bleDevice.mac}")
                    // Fires for both active disconnects and link loss; the listener is not told
                    // which one happened.
                    listener?.onDisconnected()
                    connectedDevice = null
                }

            })
    }

    /**
     * ble初始化
     */
    fun indicateAndRead(serviceUuid: String, indicateUuid: String) {
        // Runs after 1000 ms and reads connectedDevice at that moment, not at call time. Only an
        // indication is enabled here; reads are issued from writeData.
        handler.postDelayed( object : Runnable {
            override fun run() {

                Log.d(
                    "BleService",
                    "indicate and read @ service uuid:$serviceUuid, indicate uuid:$indicateUuid"
                )
                com.clj.fastble.BleManager.getInstance().indicate(
                    connectedDevice,
                    serviceUuid,
                    indicateUuid,
                    object : BleIndicateCallback() {
                        override fun onIndicateFailure(exception: BleException) {
                            Log.e(
                                "BleService",
                                "onIndicateFailure $exception"
                            )
                        }

                        override fun onIndicateSuccess() {
                            Log.i("BleService", "onIndicateSuccess")
                        }

                        // Indicated values and writeData read-backs both go to the same onNotify,
                        // so the listener cannot tell their source apart.
                        override fun onCharacteristicChanged(data: ByteArray) {
                            Log.d(
                                "BleService",
                                "onCharacteristicChanged ${toHexString(data)}"
                            )
                            dataListener?.onNotify(data)
                        }
                    })
            }
        }, 1000)

    }

    /**
     * state and connectedDevice are reset immediately, without waiting for the library's
     * disconnect callbacks.
     */
    fun disconnectAll() {
        Log.d("BleService", "disconnectAllDevice")
        com.clj.fastble.BleManager.getInstance().disconnectAllDevice()
        state = 0
        connectedDevice = null
    }

    /**
     * Writes to characteristic writeUuid under service uuid of connectedDevice. The library may
     * split the data into packets and reports each one with current and total. Only the last one
     * counts: with 3 packets the callbacks are 1/3, 2/3 and 3/3, and only 3/3 calls onSuccess and
     * starts the read-back.
     */
    fun writeData(data: ByteArray, uuid: String, writeUuid: String, callback: WriteCallback?) {
        com.clj.fastble.BleManager.getInstance().write(
            connectedDevice,
            uuid,
            writeUuid,
            data,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    if (current == total) {
                        Log.d(
                            "BleService",
                            "onWriteSuccess:${toHexString(data)}"
                        )
                        callback?.onSuccess()
                        // make notify
                        val gatt = com.clj.fastble.BleManager.getInstance().getBluetoothGatt(connectedDevice) ?: return
                        for (service in gatt.services) {
                            if (uuid == service.uuid.toString()) {
                                for (characteristic in service.characteristics) {
                                    if (writeUuid == characteristic.uuid.toString()) {
                                        // Bitmask test: the read-back happens only if the
                                        // characteristic has the READ property, and its result is
                                        // forwarded to dataListener.
                                        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ == BluetoothGattCharacteristic.PROPERTY_READ) {
                                            // read data
                                            com.clj.fastble.BleManager.getInstance().read(connectedDevice, uuid, writeUuid, object : BleReadCallback() {
                                                override fun onReadSuccess(data: ByteArray) {
                                                    Log.d("BleService","onReadSuccess ${toHexString(data)}")
                                                    dataListener?.onNotify(data)
                                                }

                                                override fun onReadFailure(exception: BleException?) {
                                                    Log.e("BleService","onReadFailure $exception")
                                                }
                                            })
                                        }
                                        // Stops at the first matching characteristic, whether or
                                        // not it was readable.
                                        return
                                    }
                                }
                            }
                        }
                    }
                }


                override fun onWriteFailure(exception: BleException) {
                    Log.e("BleService", "onWriteFailure:$exception")
                    // The library's error code and description are passed through unchanged.
                    callback?.onError(
                        exception.code,
                        exception.description
                    )
                }

            })
    }

    fun setDataListener(listener: NotifyListener?) {
        this.dataListener = listener
    }

    /**
     * Each byte is formatted as unpadded hex followed by a space; negative bytes print as their
     * 8-bit value. For example, bytes {10, -1} become "0xa 0xff ".
     */
    private fun toHexString(bytes: ByteArray) : String {
        val stringBuilder = StringBuilder()
        for (byte in bytes) {
            stringBuilder.append(String.format("0x%x ",byte))
        }
        return stringBuilder.toString()
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     * Listeners and pending delayed tasks are cleared first so no callback reaches a
     * half-torn-down service. Scan and connections are closed before the receiver is unregistered
     * and the library destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("BleService","onDestroy")
        listeners.clear()
        dataListener = null
        handler.removeCallbacksAndMessages(null)
        stopScan()
        disconnectAll()
        // 取消广播监听
        unregisterReceiver(stateReceiver)
        com.clj.fastble.BleManager.getInstance().destroy()
    }

    /**
     * Works only in the same process, and gives the client a direct reference to the service.
     */
    inner class LocalBinder : Binder() {
        fun getService() : BleService {
            return this@BleService
        }
    }

    /**
     * Turns adapter, ACL and bond broadcasts into state codes and EventBus events. Adapter events
     * carry a null device.
     */
    inner class StateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val device = intent?.getParcelableExtra<BluetoothDevice>(
                BluetoothDevice.EXTRA_DEVICE)
            // Adapter on/off carries no device. Other broadcasts with no device, or a device with
            // no name, are dropped.
            if (device?.name == null && intent?.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
            // 名前でフィルタする
            if (device?.name != null && !(nameFilter.isEmpty() || Pattern.compile("^(${nameFilter})[\\s\\S]*").matcher(device.name).matches())) {
                // Named devices must start with a nameFilter match. For example, "ZS" passes
                // "ZS-100" but rejects "AZS". Adapter broadcasts have no device and skip this
                // check.
                return
            }
            when(intent?.action){
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // The transitional TURNING_ON and TURNING_OFF states are only logged and leave
                    // state unchanged.
                    when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_OFF -> {
                            Log.d("BleService", "蓝牙关闭")
                            state = 500
                            EventBus.getDefault().post(
                                BleStatusMessageEvent(device,state))
                        }
                        BluetoothAdapter.STATE_TURNING_ON -> {
                            Log.d("BleService", "蓝牙正在开启")
                        }
                        BluetoothAdapter.STATE_ON -> {
                            Log.d("BleService", "蓝牙开启")
                            state = 0
                            EventBus.getDefault().post(
                                BleStatusMessageEvent(device,state))
                        }
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            Log.d("BleService", "蓝牙正在关闭")
                        }
                    }
                }
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    Log.d("BleService", "蓝牙：${device?.name}已连接 with type ${device?.type}")
                    // LE devices map to 200; any other type maps to 201, the same code as paired.
                    if(device?.type == BluetoothDevice.DEVICE_TYPE_LE) {
                        state = 200
                        EventBus.getDefault().post(
                            BleStatusMessageEvent(device, state))
                    } else {
                        state = 201
                        // 一般蓝牙不需处理，手动更新到已配对状态
                        EventBus.getDefault().post(
                            BleStatusMessageEvent(device, state))
                    }

                }
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    Log.w("BleService", "蓝牙：${device?.name}断开连接 with type ${device?.type}")
                    // LE link loss maps to 400; other types again map to 201.
                    if(device?.type == BluetoothDevice.DEVICE_TYPE_LE) {
                        state = 400
                        EventBus.getDefault().post(
                            BleStatusMessageEvent(device, state))
                    } else {
                        state = 201
                        // 一般蓝牙不需处理，手动更新到已配对状态
                        EventBus.getDefault().post(
                            BleStatusMessageEvent(device, state))
                    }
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    // BOND_NONE and BOND_BONDED both map to 201, so subscribers cannot tell them
                    // apart from the code alone. BONDING is only logged, and a missing extra gives
                    // -1, which matches no branch.
                    when (intent?.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                        BluetoothDevice.BOND_NONE -> {
                            Log.d("BleService", "蓝牙${device?.name}删除配对")
                            state = 201
                            EventBus.getDefault().post(
                                BleStatusMessageEvent(device,
                                    state))
                        }
                        BluetoothDevice.BOND_BONDING -> {
                            Log.d("BleService", "蓝牙${device?.name}正在配对")
                        }
                        BluetoothDevice.BOND_BONDED -> {
                            Log.d("BleService", "蓝牙${device?.name}已经配对")
                            state = 201
                            EventBus.getDefault().post(
                                BleStatusMessageEvent(device,
                                    state))
                        }
                    }
                }
            }

        }
    }

    companion object {
    }

}
