/*
 * Scans for Bluetooth devices, lists the classic ones, and lets the user pick one to save and
 * connect to, showing connection progress on the picked row. Scan callbacks fill DeviceAdapter. A
 * row tap reaches onItemClick through ItemClickListener, which stops the scan, stores the bracket,
 * then either starts bonding or posts a BLE status event. EventBus delivers BleStatusMessageEvent
 * to onBleConnectEvent, which updates the adapter's shared selection and status and opens
 * FmTestActivity once the status is 200. The subscription is made in onViewCreated and removed in
 * onDestroyView.
 */
package com.draroren.carassist.bt.profile.bracket.ui.search

import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings.ACTION_BLUETOOTH_SETTINGS
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zalsara.bluetooth.ble.BleManager
import cn.com.zalsara.bluetooth.scan.BluetoothUtils
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.carassist.bt.profile.R
import com.draroren.carassist.bt.profile.frequency.BracketDatabaseManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BracketSearchFragment : Fragment() {

    /**
     * Created in onViewCreated, so it is null before then and every use goes through a safe call.
     */
    private var adapter: DeviceAdapter? = null
    /**
     * The displayed text of the last tapped row; while it is null, onBleConnectEvent ignores every
     * event.
     */
    private var clickedDeviceName: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bracketsearchitem_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView, so events only reach the fragment while its
        // view exists.
        EventBus.getDefault().register(this)

        adapter = DeviceAdapter(object : ItemClickListener {
            override fun onItemClick(device: BluetoothDevice, clickedName: String?) {
                Log.d(TAG, "click $clickedName - ${device.address}")

                // Stopping the scan first keeps new rows from arriving while a connection is under
                // way.
                activity?.let { BluetoothUtils.stopScan(it) }

                clickedDeviceName = clickedName
                // Selection is keyed by the row's displayed name, because bindHolder compares
                // selectedAddress against each row's name text.
                adapter?.setSelectedAddress(clickedDeviceName)

                if (BleManager.isBluetoothEnabled()) {
                    val databaseContext: Context? = null
                    val dataManager = DataManager.getInstance(databaseContext)
                    val userID = dataManager.userId
                    // The bracket is recorded under the current user before any connection
                    // attempt, so it is stored whether bonding succeeds or not.
                    BracketDatabaseManager.addBracket(userID, device.name, device.address, device.type)

                    if (device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                        // createBond returns false when bonding cannot be started; the user is
                        // then told to connect manually and is sent to the system Bluetooth
                        // settings.
                        val status = device.createBond()
                        Log.d(TAG, "createBond $status")
                        if (!status) {
                            Toast.makeText(
                                activity?.applicationContext,
                                "请手动连接已配对的蓝牙",
                                Toast.LENGTH_LONG
                            ).show()
                            startActivity(Intent(ACTION_BLUETOOTH_SETTINGS))
                        }
                    } else {
                        // For non-classic devices the current connection state is posted with no
                        // device; this fragment's own handler returns early on it, because a null
                        // device has no name to match.
                        BleManager.setScanMode(201)
                        EventBus.getDefault().post(
                            BleManager.BleStatusMessageEvent(
                                null,
                                BleManager.getConnectionState()
                            )
                        )
                    }
                    adapter?.notifyDataSetChanged()
                } else {
                    Log.d(TAG, "蓝牙关闭")
                    // Status 500 makes bindHolder show the Bluetooth-off message and an enable
                    // button on the selected row.
                    adapter?.setStatus(500)
                    adapter?.notifyDataSetChanged()
                }
            }
        })

        val recyclerView = view?.findViewById<RecyclerView>(R.id.list)
        with(recyclerView) {
            this?.layoutManager = LinearLayoutManager(this@BracketSearchFragment.context)
        }

        with(recyclerView) {
            this?.adapter = this@BracketSearchFragment.adapter
        }

        activity?.let {
            // The product name string resource is passed to startScan together with the callback.
            BluetoothUtils.startScan(it, object : BluetoothUtils.ScanCallback {
                override fun onDeviceFound(bluetoothDevice: BluetoothDevice) {
                    // Only classic devices become rows. addDevice keeps every call, so each report
                    // adds one row.
                    if (bluetoothDevice.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                        adapter?.addDevice(bluetoothDevice)
                        adapter?.notifyDataSetChanged()
                    }
                }

                override fun onScanFinished(devices: List<BluetoothDevice>) {
                    // This counts adapter rows, not the devices argument, so only classic devices
                    // count.
                    val count = adapter?.itemCount ?: 0
                    if (count == 0) {
                        // With no rows the whole container is replaced; for example, a scan that
                        // finds only BLE devices ends on the empty-state screen.
                        val oneFragment = activity?.supportFragmentManager?.beginTransaction()
                        oneFragment?.replace(R.id.container, EmptyStateFragment())?.commit()
                    } else {
                        view?.findViewById<TextView>(R.id.tv_bracket_search)?.text =
                            "已为你找到${count}个可连接设备"
                    }
                }
            }, getString(R.string.product_ble_name))
        }
    }

    /**
     * Delivery on the main thread lets the handler change the adapter and start activities
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleConnectEvent(bleStatusOb: BleManager.BleStatusMessageEvent) {
        Log.d(
            TAG,
            "${bleStatusOb.bluetoothDevice?.name}'s status changed to ${bleStatusOb.bleStatus} -- clickedDeviceName is $clickedDeviceName"
        )

        if (clickedDeviceName == null) {
            return
        }

        // Events for classic devices are skipped; classic rows change status only through the tap
        // and bonding path.
        if (bleStatusOb.bluetoothDevice?.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) return
        // The event's device name must contain the tapped row's text, for example row "AB" matches
        // device "AB-12". A null device or name drops the event, and the !! relies on the null
        // check above.
        if (bleStatusOb.bluetoothDevice?.name?.contains(clickedDeviceName!!) != true) {
            return
        }

        // From here on, the selection and status follow the event's device name and status code.
        adapter?.setSelectedAddress(bleStatusOb.bluetoothDevice?.name)
        adapter?.setStatus(bleStatusOb.bleStatus)
        adapter?.notifyDataSetChanged()
        //蓝牙连接成功
        if (bleStatusOb.bleStatus == 200) {
            // Once connected, the test screen is opened and the host activity is finished, so the
            // user cannot navigate back to the search.
            activity?.let {
                startActivity(Intent(it, FmTestActivity::class.java))
                it.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 200 is the enable-Bluetooth request from bindHolder. Status 0 falls to the
        // else branch there, so the selected row shows the processing text.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            adapter?.setStatus(0)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Inner class, so it can call the fragment's startActivityForResult. It keeps rows in
     * discovery order plus one shared selection and status, so at most the rows whose name equals
     * the selection show any status.
     */
    inner class DeviceAdapter(
        private val itemClickListener: ItemClickListener?
    ) :
        RecyclerView.Adapter<DeviceAdapter.ViewHolder>() {
        /**
         * Codes read by bindHolder: 100 connecting, 200 connected, 400 failed with a retry button,
         * 500 Bluetooth off with an enable button, and any other value shows processing.
         */
        private var status = 0
        private var selectedAddress: String? = null
        private val devices: MutableList<BluetoothDevice> = mutableListOf()

        /**
         * Shared by the row and the retry button; the device must already be stored in the clicked
         * view's tag.
         */
        private val clickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                val device = view.tag as BluetoothDevice
                itemClickListener?.onItemClick(device, view.findViewById<TextView>(R.id.content).text.toString())
            }
        }

        /**
         * Name captured at discovery, keyed by address; a later add with the same address
         * overwrites it.
         */
        private val addressNames: MutableMap<String, String> = mutableMapOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return createHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        fun setSelectedAddress(name: String?) {
            selectedAddress = name
        }

        fun setStatus(mstatus: Int) {
            this.status = mstatus
        }

        fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.fragment_bracketsearchitem, parent, false)
            return ViewHolder(view)
        }

        fun bindHolder(holder: ViewHolder, position: Int) {
            val device = devices[position]
            // A device with no stored name shows an empty label.
            val name: String = addressNames[device.address] ?: ""
            holder.contentView.text = name
            // Holders are recycled, so every branch sets the status text and the visibility of the
            // extra button.
            if (selectedAddress == null || selectedAddress != name) {
                holder.statusView.text = ""
                holder.extraFrameLayout.visibility = View.GONE
            } else when (status) {
                100 -> {
                    holder.statusView.text = "设备连接中……"
                    holder.statusView.setTextColor(Color.BLACK)
                    holder.extraFrameLayout.visibility = View.GONE
                }
                200 -> {
                    holder.statusView.text = "连接成功"
                    holder.statusView.setTextColor(Color.BLACK)
                    holder.extraFrameLayout.visibility = View.GONE
                }
                400 -> {
                    holder.statusView.text = "连接失败,请检查设备状态后重新连接"
                    holder.statusView.setTextColor(Color.parseColor("#FF2929"))
                    holder.extraFrameLayout.visibility = View.VISIBLE
                    holder.extraTipsView.text = "连接设备"
                }
                500 -> {
                    holder.statusView.text = "连接失败,请开启蓝牙"
                    holder.statusView.setTextColor(Color.parseColor("#FF2929"))
                    holder.extraFrameLayout.visibility = View.VISIBLE
                    holder.extraTipsView.text = "开启蓝牙"
                }
                else -> {
                    holder.statusView.text = "正在处理……"
                    holder.statusView.setTextColor(Color.BLACK)
                    holder.extraFrameLayout.visibility = View.GONE
                }
            }

            // The tag is reset on each bind because a recycled holder may still carry another
            // device.
            with(holder.mView.findViewById<View>(R.id.item)) {
                tag = device
                setOnClickListener(clickListener)
            }

            with(holder.mView.findViewById<View>(R.id.extraFrameLayout)) {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Tagging the button lets the shared clickListener read the device. With
                        // Bluetooth on, the button retries like a row tap; otherwise it asks to
                        // enable Bluetooth, which onActivityResult handles.
                        view.tag = device
                        if (BleManager.isBluetoothEnabled()) {
                            clickListener.onClick(view)
                        } else {
                            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(
                                enableBtIntent,
                                200
                            )
                        }
                    }
                })
            }

            if (device.type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                holder.smartView.visibility = View.VISIBLE
            } else {
                holder.smartView.visibility = View.GONE
            }
        }

        fun addDevice(device: BluetoothDevice) {
            // There is no duplicate check, so the same device can appear in more than one row.
            devices.add(device)
            addressNames[device.address] = device.name
        }

        override fun getItemCount(): Int {
            return devices.size
        }

        /**
         * Child views are looked up once per holder rather than on each bind.
         */
        inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val contentView: TextView = mView.findViewById(R.id.content)
            val statusView: TextView = mView.findViewById(R.id.status)
            val extraFrameLayout: View = mView.findViewById(R.id.extraFrameLayout)
            val extraTipsView: TextView = mView.findViewById(R.id.extraTipsTextView)
            val smartView: TextView = mView.findViewById(R.id.tv_smart)
        }
    }

    interface ItemClickListener {
        /**
         * Receives the tapped device and the row's displayed text, which becomes the selection
         * key.
         */
        fun onItemClick(device: BluetoothDevice, clickedName: String?)
    }

    companion object {
        private const val TAG = "BracketSearchFragment"
        fun newInstance(): BracketSearchFragment = BracketSearchFragment()
    }

}
