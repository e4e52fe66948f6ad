/*
 * Runs the home-screen header for a Bluetooth bracket: it checks BLE support and location
 * permission, binds BleManager, picks a scan mode from the brackets stored for the current user,
 * and drives a short-lived status strip and a drop-down control panel. Control flows from
 * onViewCreated to the enable-Bluetooth request (code 200) or checkLocationPermission, then to the
 * permission request (code 500), then to BleManager.bind. From the BleManager callbacks onReady it
 * goes to bindBracket, then to onScanning and the inner BleConnectCallback. The connection ends in
 * onGattReady, which authorizes the device off the main thread and enables indication. Shared
 * state is the handler that hides the strip and the permissionResults map sent to a host Activity
 * implementing PermissionListener. Subclasses must implement onLocationPermissionChanged and may
 * override onBleReady or notifyPermissionListener.
 */
package com.draroren.carassist.bt.home

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.carassist.bt.analytics.UnbindDialogFragment
import com.draroren.carassist.bt.profile.ProfileMainFragment
import com.draroren.carassist.bt.profile.bracket.SearchActivity
import com.draroren.carassist.bt.profile.frequency.BracketBluetoothUtils
import com.draroren.carassist.bt.profile.frequency.BracketDatabaseManager
import com.draroren.carassist.bt.profile.settings.BracketSettingsActivity
import com.draroren.carassist.settings.SettingsUtil

import cn.com.zalsara.bluetooth.ble.BleManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 基础主页fragment
 * 1. 定位权限申请
 * 2. 蓝牙支架连接控制面板
 * 3. 向宿主回调权限申请结果
 */

abstract class AbsHomeFragment : Fragment(), View.OnClickListener, BleManager.ScanListener,
    BleManager.ServiceConnectedListener {

    // 支架名称
    private var titleView: TextView? = null

    // 连接状态布局
    private var statusLayout: View? = null

    // 连接状态文字
    private var statusText: TextView? = null

    // 连接状态图标
    private var statusIcon: ImageView? = null

    // 连接控制面板
    private var popupWindow: PopupWindow? = null

    // 权限监听
    private var permissionListener: PermissionListener? = null

    // 蓝牙状态
    private var bracketNameText: TextView? = null
    /**
     * These popup fields are filled only when the control panel is first built in onClick, so
     * every ?. call on them does nothing until the title has been clicked in state 400, 200 or
     * 201.
     */
    private var connectStatusText: TextView? = null
    private var bracketStatusIcon: ImageView? = null

    // 连接/解绑布局
    private var bindUnbindLayout: View? = null

    // 连接/解绑 文字
    private var bindUnbindText: TextView? = null

    // 连接/解绑 图标
    private var bindUnbindIcon: ImageView? = null

    // 设置布局
    private var settingsLayout: View? = null


    /**
     * A no-argument Handler posts to the looper of the thread that created the fragment.
     * onGattReady relies on this to get back from GlobalScope before it touches the GATT or
     * shows a Toast.
     */
    private val handler = Handler()

    /**
     * Gives the inner BleConnectCallback access to the same handler, so its coroutine posts share
     * the queue that showStatusMessage clears.
     */
    protected fun getHandler(): Handler {
        return handler
    }

    /**
     * 权限结果
     */
    private val permissionResults = LinkedHashMap<String, Int>()
    /**
     * The host becomes the permission listener only if the Activity implements PermissionListener;
     * otherwise notifyPermissionListener does nothing. BleManager is initialised here with the
     * product BLE name string, before any view, permission or scan step uses it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        Log.d("AbsHomeFragment", "onAttach")

        if (context is PermissionListener) {
            permissionListener = context
        }
        if (context.applicationContext != null) {
            BleManager.init(context.applicationContext, getString(R.string.product_ble_name))
        }

    }

    /**
     * The onCreate, onStart, onResume, onPause, onStop and onDetach overrides only log the
     * lifecycle step; the work is in onAttach, onViewCreated, onDestroyView and onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("AbsHomeFragment", "onCreate")
    }

    override fun onStart() {
        super.onStart()
        Log.d("AbsHomeFragment", "onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.d("AbsHomeFragment", "onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.d("AbsHomeFragment", "onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.d("AbsHomeFragment", "onStop")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.head_bracket, container, false)
    }

    /**
     * Decision path: without BLE support a toast shows and the permission check still runs. With
     * Bluetooth on, the permission check runs directly. With it off and autoEnableBluetooth set,
     * the system is asked to enable it under request code 200, and onActivityResult continues from
     * there. With it off and the setting false, nothing further starts here, so BleManager.bind is
     * not reached from this method.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("AbsHomeFragment", "onViewCreated")

        // Registration here is paired with unregister in onDestroyView, so onBleConnectEvent
        // arrives only while the view and its fields exist; EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this)

        titleView = view.findViewById(R.id.tv_bracket_title)
        titleView?.setOnClickListener(this)

        statusLayout = view.findViewById(R.id.fl_bracket_connect_status)
        statusText = view.findViewById(R.id.tv_bracket_connect_status)
        statusIcon = view.findViewById(R.id.iv_bracket_connect_status)

        // 默认状态布局不可见
        statusLayout?.visibility = View.GONE

        if (BleManager.isBleSupported()) {
            if (BleManager.isBluetoothEnabled()) {
                checkLocationPermission()
            } else if (SettingsUtil.autoEnableBluetooth) {
                startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 200)
            }
        } else {
            Toast.makeText(activity, "不支持BLE", Toast.LENGTH_LONG).show()
            checkLocationPermission()
        }
    }

    /**
     * A permission counts as held when its state is anything other than PERMISSION_DENIED.
     * activity!! means this must run while attached. With both held, the subclass hears
     * granted=true, BleManager is bound when BLE is supported, and the host gets the map.
     * Otherwise the request is made, and the same steps run in onRequestPermissionsResult.
     */
    private fun checkLocationPermission() {
        Log.d("AbsHomeFragment", "checkLocationPermission")

        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_DENIED
            &&
            ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_DENIED
        ) {

            onLocationPermissionChanged(true)

            if (BleManager.isBleSupported()) {
                BleManager.bind(this)
            }
            // Only the coarse-location key is ever written, on every path, so the map sent to the
            // host holds at most one entry whatever the fine-location state is.
            permissionResults[Manifest.permission.ACCESS_COARSE_LOCATION] =
                PackageManager.PERMISSION_GRANTED
            notifyPermissionListener()
        } else {
            requestLocationPermission()
        }
    }

    /**
     * EventBus delivers this on the main thread. Only status 201 does work: it refreshes
     * BleManager, reloads the bracket table, reruns bindBracket so the scan target follows the
     * stored bracket, and then calls the onBleReady hook. Statuses 0, 100 and 200 are received and
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleConnectEvent(event: BleManager.BleStatusMessageEvent) {
        Log.d("AbsHomeFragment", "Current ble status is ${BleManager.getConnectionState()}")
        when (event.bleStatus) {
            0 -> {

            }
            100 -> {

            }
            200 -> {

            }
            201 -> {
                //连接就绪 刷新缓存
                BleManager.refresh()
                // The reload comes before bindBracket so that its findBracketsByUid lookup runs
                // after it.
                BracketDatabaseManager.reloadBrackets()
                bindBracket()
                onBleReady()

            }

        }
    }

    /**
     * 开始扫描
     */
    override fun onScanStarted(success: Boolean, scanName: String?) {
        // No hide is scheduled here, so the searching message stays up until a later
        // showStatusMessage posts its 1500 ms hide; neither parameter is read.
        titleView?.text = resources.getString(R.string.device_bracket_name)
        statusLayout?.visibility = View.VISIBLE
        statusText?.text = "正在搜索设备"
        statusText?.setTextColor(Color.BLACK)
        statusIcon?.setImageResource(R.drawable.home_icon_bluetooth_blue)

    }


    /**
     * 发现设备
     */
    override fun onScanning(bleDevice: BluetoothDevice, scanName: String?) {
        // A device is chosen when its name contains scanName as a substring; for example, scanName
        // "AB" matches "AB-01" and "XAB". A null scanName or an unnamed device does nothing.
        // BleManager.close is called before connect, and each connect gets its own
        // BleConnectCallback holding that device.
        if (scanName != null) {
            val deviceName = bleDevice.name
            if (deviceName == null) {
                return
            }
            if (deviceName.contains(scanName)) {
                BleManager.close()
                BleManager.connect(bleDevice, BleConnectCallback(bleDevice))
            }
        }
    }

    /**
     * 刷新设备列表
     */
    override fun onDevicesFound(scanResultList: List<BluetoothDevice>, scanName: String?) {
        // Only an empty result produces a message; a non-empty list needs nothing here because
        // connecting is started per device in onScanning.
        if (scanResultList.isEmpty()) {
            showStatusMessage(
                "未扫描到任何设备",
                R.drawable.home_icon_bluetooth_error,
                Color.parseColor("#F41938")
            )
        }
    }

    /**
     * Example: a call at t=0 followed by another at t=1000 cancels the first hide, so the strip
     * stays until t=2500 instead of vanishing at t=1500.
     */
    private fun showStatusMessage(
        message: String,
        icon: Int,
        color: Int
    ) {
        statusLayout?.visibility = View.VISIBLE
        statusText?.text = message
        statusText?.setTextColor(color)
        statusIcon?.setImageResource(icon)
        // This clears every pending runnable on the shared handler, not only the earlier hide. A
        // new message then gets its full 1500 ms, but any runnable still queued through
        // getHandler() by onGattReady is dropped too.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            statusLayout?.visibility = View.GONE
        }, 1500)
    }

    /**
     * Runs only while attached. BracketDatabaseManager.init is called before bindBracket, which
     * queries it by user id.
     */
    override fun onReady() {
        activity?.let {
            BracketDatabaseManager.init(it)
            bindBracket()
        }
    }

    /**
     * Picks the scan mode from the number of brackets stored for the current user. With exactly
     * one, it sets mode 201, stores that bracket in BracketDatabaseManager.bracket and passes its
     * name to sendMessage with 8000. With zero or several, it sets mode 0, shows the add-device
     * title, clears stored authorization and shows a toast; for example, 2 brackets gives the
     * only-one-supported toast with the count 2. Both paths post BleStatusMessageRefresh(true).
     */
    private fun bindBracket() {
        //添加蓝牙扫描监听
        BleManager.addScanListener(this)
        val brackets =
            BracketDatabaseManager.findBracketsByUid(DataManager.getInstance(activity).userId)
        if (brackets.size == 1) {
            BleManager.setScanMode(201)
            EventBus.getDefault().post(ProfileMainFragment.BleStatusMessageRefresh(true))
            val bracket = brackets[0]
            BracketDatabaseManager.bracket = bracket
            BleManager.sendMessage(8000L, BracketDatabaseManager.bracket!!.name)
        } else {
            titleView?.setText("添加设备")

            BleManager.setScanMode(0)
            EventBus.getDefault().post(ProfileMainFragment.BleStatusMessageRefresh(true))
            activity?.let { BracketBluetoothUtils.clearAuthorization(it) }
            if (brackets.isEmpty()) {
                Toast.makeText(activity, "尚未绑定设备", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(activity, "仅支持绑定一个设备，当前绑定${brackets.size}个设备", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Handles the title and two rows inside the popup; the row listeners exist only after the
     * popup has been built.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_bracket_title -> {
                val brackets =
                    BracketDatabaseManager.findBracketsByUid(DataManager.getInstance(activity).userId)
                when {
                    // With state 400 and no stored brackets, the scan mode is reset to 0 first;
                    // the state read again in the next when still picks the branch.
                    BleManager.getConnectionState().equals(400) -> {
                        if (brackets.isNullOrEmpty()) {
                            BleManager.setScanMode(0)
                        }
                    }
                }
                when (BleManager.getConnectionState()) {
                    // State 0 opens SearchActivity to look for a bracket; state 100 and any
                    // unlisted state do nothing.
                    0 -> {

                        startActivity(Intent(activity, SearchActivity::class.java))
                    }
                    100 -> {

                    }
                    // The popup is built once and reused, and each click toggles it. Its labels
                    // are refreshed from the state read just before showing, so a panel left open
                    // keeps stale text.
                    400, 200, 201 -> {
                        if (popupWindow == null) {
                            val widows =
                                LayoutInflater.from(activity)
                                    .inflate(
                                        R.layout.content_bracket_control_panel,
                                        null
                                    )
                            bracketNameText = widows.findViewById(R.id.tv_bracket_name)
                            connectStatusText = widows.findViewById(R.id.tv_bt_status)
                            bracketStatusIcon = widows.findViewById(R.id.iv_bracket_status)
                            bindUnbindLayout = widows.findViewById(R.id.ll_bind_unbind)
                            bindUnbindText = widows.findViewById(R.id.tv_bind_unbind)
                            bindUnbindIcon = widows.findViewById(R.id.iv_bind_unbind)
                            bindUnbindLayout?.setOnClickListener(this)
                            settingsLayout = widows.findViewById(R.id.ll_bracket_settings)
                            settingsLayout?.setOnClickListener(this)

                            popupWindow = PopupWindow(
                                widows,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // A background drawable is set so touches outside dismiss the panel;
                            // without one, older Android versions ignore isOutsideTouchable.
                            popupWindow?.setBackgroundDrawable(BitmapDrawable())
                            popupWindow?.isOutsideTouchable = true
                            popupWindow?.isFocusable = true
                        }
                        if (popupWindow?.isShowing == true) {
                            popupWindow?.dismiss()
                        } else {
                            when (BleManager.getConnectionState()) {
                                200 -> {
                                    // bracket!! requires that bindBracket has stored a bracket;
                                    // with none set, this throws in states 200, 201 and 400.
                                    bracketNameText?.text = BracketDatabaseManager.bracket!!.name
                                    connectStatusText?.setText(R.string.profile_connected)
                                    bracketStatusIcon?.setImageResource(R.drawable.profile_bracket_connected)
                                    bindUnbindIcon?.setImageResource(R.drawable.icon_home_bracket_delete)
                                    bindUnbindText?.text = "删除设备"
                                }
                                201, 400 -> {
                                    bracketNameText?.text = BracketDatabaseManager.bracket!!.name
                                    connectStatusText?.setText("未连接")
                                    bracketStatusIcon?.setImageResource(R.drawable.profile_bracket_disconnected)
                                    bindUnbindIcon?.setImageResource(R.drawable.home_icon_bluetooth_black)
                                    bindUnbindText?.setText("连接设备")
                                }

                            }

                            // The panel drops down below the clicked title view.
                            popupWindow?.showAsDropDown(v)
                        }
                    }
                    else -> {

                    }
                }
            }
            R.id.ll_bracket_settings -> {
                popupWindow?.dismiss()
                startActivity(Intent(activity, BracketSettingsActivity::class.java))
            }
            // Acts on the state at click time: 201 reruns bindBracket, 200 asks for confirmation
            // before unbinding, and any other state clicks the title so the logic above runs
            // again.
            R.id.ll_bind_unbind -> {
                popupWindow?.dismiss()
                when (BleManager.getConnectionState()) {
                    201 -> {
                        bindBracket()
                    }
                    200 -> {

                        // fragmentManager!! requires the fragment to be attached when the row is
                        // clicked.
                        UnbindDialogFragment.show2(
                            fragmentManager!!,
                            "解除绑定",
                            "解除绑定后在未连接设备时将无法使用完整版功能，确定删除吗？",
                            object : UnbindDialogFragment.OnUnbindListener {
                                override fun onUnbindConfirm() {
                                    // If either activity or the current bracket is null,
                                    // confirming does nothing. If ProfileMainFragment.bindBracket
                                    // throws, the error is logged and the system Bluetooth
                                    // settings screen opens instead.
                                    try {
                                        activity?.let {
                                            BracketDatabaseManager.bracket?.let { it1 ->
                                                ProfileMainFragment.bindBracket(
                                                    it,
                                                    it1
                                                )
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Log.e("AbsHomeFragment", "自动解绑失败", e)
                                        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                                    }
                                }
                            })

                    }
                    else -> {
                        titleView?.performClick()
                    }
                }

            }
        }
    }

    /**
     * Both location permissions go in one request with code 500, and the answer returns to
     * onRequestPermissionsResult.
     */
    private fun requestLocationPermission() {
        Log.d("赵", "onRequestPermissionsResult====requestLocationPermission")
        requestPermissions(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ), 500
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 500) {
            // Only the first result decides, which is coarse location as listed first in the
            // request. An empty array, as when the request is interrupted, falls to the denied
            // branch.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (BleManager.isBleSupported()) {
                    BleManager.bind(this)
                }

                onLocationPermissionChanged(true)
                permissionResults[Manifest.permission.ACCESS_COARSE_LOCATION] =
                    PackageManager.PERMISSION_GRANTED
            } else {
                onLocationPermissionChanged(false)
                permissionResults[Manifest.permission.ACCESS_COARSE_LOCATION] =
                    PackageManager.PERMISSION_DENIED
            }
            // The host is notified on both outcomes, after the map has been updated.
            notifyPermissionListener()
        }
    }

    /**
     * The permission check runs whether or not the user enabled Bluetooth; a refusal adds only the
     * hint toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            checkLocationPermission()
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(
                    activity,
                    R.string.tips_enable_bluetooth,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Sends the same mutable map on each call. It is open so that a subclass can change how the
     * result is passed on.
     */
    protected open fun notifyPermissionListener() {
        permissionListener?.onPermissionResult(permissionResults)
    }

    /**
     * 连接通路就绪事件
     */
    protected open fun onBleReady() {

    }

    /**
     * 权限改变事件
     */
    abstract fun onLocationPermissionChanged(granted: Boolean)

    /**
     * Event and scan callbacks stop here because the views they update are gone; the view fields
     * themselves are not cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("AbsHomeFragment", "onDestroyView")
        EventBus.getDefault().unregister(this)
        BleManager.removeScanListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("AbsHomeFragment", "onDestroy")
        // Releases BleManager when the fragment is destroyed; a new instance initialises it again
        // in onAttach.
        BleManager.release()
    }

    override fun onDetach() {
        super.onDetach()
        Log.d("AbsHomeFragment", "onDetach")
    }

    /**
     * results maps a permission name to a PackageManager grant constant; the shown code fills only
     * the coarse-location key.
     */
    interface PermissionListener {
        fun onPermissionResult(results: Map<String, Int>)
    }


    /**
     * 蓝牙连接处理
     */
    inner class BleConnectCallback(private val bleDevice: BluetoothDevice) :
        BleManager.ConnectionListener {
        /**
         * No hide is scheduled, so the connecting message stays until onGattReady, onDisconnected
         * or onTimeout posts a timed one.
         */
        override fun onConnected() {
            super.onConnected()

            statusLayout?.visibility = View.VISIBLE
            statusText?.text = "设备连接中"
            statusText?.setTextColor(Color.BLACK)
            statusIcon?.setImageResource(R.drawable.home_icon_bluetooth_blue)
        }

        /**
         * 服务就绪
         */
        override fun onGattReady(gatt: BluetoothGatt) {
            // Success shows at once, and authorization then runs in a GlobalScope coroutine that
            // is not tied to the fragment. If activity is null by then, authorize is skipped and
            // result is null, which takes the failure branch. The GATT and Toast work is posted
            // back through getHandler().
            showStatusMessage("连接成功", R.drawable.home_icon_bluetooth_blue, Color.BLACK)

            // 校验设备授权
            GlobalScope.launch {
                // async followed at once by await runs authorize in the same background context;
                // the pair adds no parallelism.
                val result = async {
                    activity?.let {
                        BracketBluetoothUtils.authorize(
                            it,
                            bleDevice.address,
                            bleDevice.name
                        )
                    }
                }.await()

                Log.i("AbsHomeFragment", "Auth result:$result")
                // Comparing with true handles the nullable Boolean, so both null and false go to
                // the else branch.
                if (result == true) {
                    // 授权成功后匹配服务与特征UUID
                    getHandler().post {
                        // Every service is checked, and inside a matching service the loop stops
                        // at its first matching characteristic. break leaves only the inner loop,
                        // so a later matching service overwrites both stored UUIDs and enables
                        // indication again.
                        for (service in gatt.services) {
                            val serviceUuid = service.uuid.toString()
                            if (BracketBluetoothUtils.serviceUuids.contains(serviceUuid)) {
                                for (characteristic in service.characteristics) {
                                    val characteristicUuid = characteristic.uuid.toString()
                                    if (BracketBluetoothUtils.characteristicUuids.contains(
                                            characteristicUuid
                                        )
                                    ) {
                                        // The service UUID is stored in deviceName and the
                                        // characteristic UUID in deviceAddress.
                                        BracketBluetoothUtils.deviceName = serviceUuid
                                        BracketBluetoothUtils.deviceAddress = characteristicUuid
                                        // 启动指令监听
                                        BleManager.enableIndicate(
                                            serviceUuid,
                                            characteristicUuid
                                        )
                                        break
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // On failure, BleManager is refreshed and a toast naming the device is shown
                    // on the handler's thread.
                    getHandler().post{
                        BleManager.refresh()
                        Toast.makeText(activity, "设备${bleDevice.name}不合法，请确认", Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
        }

        /**
         * Uses the same error icon and colour as the empty-scan message and leaves the scan mode
         * unchanged.
         */
        override fun onDisconnected() {
            showStatusMessage(
                "设备断开连接",
                R.drawable.home_icon_bluetooth_error,
                Color.parseColor("#F41938")
            )
        }

        override fun onTimeout() {

            // Scan mode 204 is set before the failure message is shown, unlike onDisconnected,
            // which leaves the mode alone.
            BleManager.setScanMode(204)
            showStatusMessage(
                "设备连接失败，请重试",
                R.drawable.home_icon_bluetooth_error,
                Color.parseColor("#F41938")
            )
        }
    }

    companion object

}
