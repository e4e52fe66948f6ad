/*
 * Shows the profile tab: the user's name and avatar from a server lookup, a card for the stored
 * bracket and its Bluetooth link, and entries that open other screens, web pages or dialogs.
 * onViewCreated routes every static clickable view to the one onClick and hides the music bar when
 * asked. Only when BLE is supported and enabled does it register on EventBus and start a lookup
 * that may reveal the cl_hangsheng group. onResume, onHiddenChanged and EventBus events all feed
 * onBleConnectEvent, which rebuilds the card from the connection state and the brackets stored for
 * the current user id. How loadUserProfile fills in name and avatar depends on
 * WeChatAppConfig.retryCount.
 */
package com.draroren.carassist.bt.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.base.data.bean.FindByUserIdBean
import com.draroren.ag35.remotekey.feedback.ui.FeedbackActivity
import com.draroren.ag35.remotekey.mine.R as MineR
import com.draroren.ag35.remotekey.mine.ui.MineMyInformationActivity
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.CollectAndHistoryActivity
import com.draroren.ag35.remotekey.multimedia.ui.myhistory.MyPlayHistory
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig
import com.draroren.carassist.bt.analytics.UnbindDialogFragment
import com.draroren.carassist.bt.profile.util.CharsetDetector
import com.draroren.carassist.bt.profile.util.WebLinkLauncher
import com.draroren.carassist.bt.profile.bracket.SearchActivity
import com.draroren.carassist.bt.profile.frequency.BracketBean
import com.draroren.carassist.bt.profile.frequency.BracketBluetoothUtils
import com.draroren.carassist.bt.profile.frequency.BracketDatabaseManager
import com.draroren.carassist.bt.profile.frequency.FrequencyGuideActivity
import com.draroren.carassist.bt.profile.settings.BracketSettingsActivity
import com.draroren.carassist.bt.profile.settings.SettingsActivity
import com.draroren.carassist.bt.profile.settings.WechatSettingsActivity
import com.draroren.carassist.bt.profile.update.UpdateCheckerProvider
import com.draroren.carassist.bt.profile.update.UpdateDialogFragment
import com.draroren.carassist.bt.update.UpdateInfo
import com.draroren.carassist.bt.voice.common.WebviewActivity
import cn.com.zalsara.bluetooth.BluetoothConnector
import cn.com.zalsara.bluetooth.ble.BleManager
import cn.com.zalsara.update.check.CheckListener
import cn.com.zalsara.update.check.CheckResult
import com.vdurmont.emoji.EmojiParser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/**
 * Implements View.OnClickListener so that one onClick serves both the views wired in onViewCreated
 * and the buttons inside card layouts that onBleConnectEvent inflates later.
 */
class ProfileMainFragment : Fragment(), View.OnClickListener {

    /**
     * These four are assigned in onViewCreated; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userAvatarImageView: ImageView
    private lateinit var userNameTextView: TextView
    private lateinit var settingTextView: TextView
    private lateinit var bracketDescCardView: CardView

    private var titleLayout: View? = null
    /**
     * These point into the card layout that onBleConnectEvent inflated last and are replaced on
     * each has-device inflate; after a no-device layout is shown they still hold the detached
     * views from before.
     */
    private var bindUnbindTextView: TextView? = null
    private var bracketSettingsTextView: TextView? = null
    private var bluetoothStatusTextView: TextView? = null

    /**
     * Posting this on EventBus makes onBleStatusMessageRefresh rebuild the card from the live
     * connection state; the refresh value itself is never read.
     */
    data class BleStatusMessageRefresh(val refresh: Boolean)

    companion object {

        /**
         * The flag is stored under "extra_show_music_bar", and onViewCreated hides ll_music only
         * when it is false. A fragment built without arguments keeps the music bar visible.
         */
        fun newInstance(isShowMusicBar: Boolean = true): ProfileMainFragment {
            return ProfileMainFragment().apply {
                val bundle = Bundle().apply {
                    putBoolean("extra_show_music_bar", isShowMusicBar)
                }
                arguments = bundle
            }
        }

        @Throws(Exception::class)
        fun bindBracket(context: Context, bracketBean: BracketBean) {
            val dataManager = DataManager.getInstance(context)
            val uid = dataManager.userId
            BracketDatabaseManager.removeBracket(uid, bracketBean.mac)
            BracketBluetoothUtils.clearAuthorization(context)

            // For type 1, the bonded devices are first filtered by the product BLE name. Connect
            // is then called for each device whose name equals the bean's name, so two matches
            // mean two connects and no match means none.
            if (bracketBean.type == 1) {
                val deviceName = context.getString(R.string.product_ble_name)
                val bondedDevices = BleManager.findBondedDevices(deviceName)
                for (device in bondedDevices) {
                    if (device.name == bracketBean.name) {
                        BluetoothConnector.connect(device)
                    }
                }
            } else {
                // Any other type sets scan mode 201 and posts an event with the current state, so
                // subscribers such as onBleConnectEvent redraw at once without waiting for a state
                // change.
                BleManager.setScanMode(201)
                // 立即刷新显示
                EventBus.getDefault()
                    .post(BleManager.BleStatusMessageEvent(null, BleManager.getConnectionState()))
            }
            BleManager.refresh()
        }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleLayout = view.findViewById(R.id.ll_title)
        this.userAvatarImageView = view.findViewById(R.id.iv_user_avatar)
        this.userNameTextView = view.findViewById(R.id.tv_user_name)
        // Inside apply `this` is the TextView, so the listener must be named as
        // this@ProfileMainFragment.
        this.settingTextView = view.findViewById<TextView>(R.id.tv_setting).apply { setOnClickListener(this@ProfileMainFragment) }
        this.bracketDescCardView = view.findViewById(R.id.cv_bracket_desc)

        view.findViewById<View>(R.id.tv_about).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_frequency_setting).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_check_update).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_faq).setOnClickListener(this) //常见问题

        // Avatar and nickname share one onClick branch, so tapping either opens the same
        // information screen.
        view.findViewById<View>(R.id.ll_title).setOnClickListener(this) // 标题栏
        view.findViewById<View>(R.id.iv_user_avatar).setOnClickListener(this) // 头像
        view.findViewById<View>(R.id.tv_user_name).setOnClickListener(this) // 用户昵称
        view.findViewById<View>(R.id.tv_clock_in_record).setOnClickListener(this) // 我的打卡
        view.findViewById<View>(R.id.tv_sign_in_record).setOnClickListener(this) // 我的签到
        view.findViewById<View>(R.id.tv_accumulate_points).setOnClickListener(this) // 我的积分
        view.findViewById<View>(R.id.tv_shopping_mall).setOnClickListener(this) // 积分商城
        view.findViewById<View>(R.id.cvRecentPlay).setOnClickListener(this) //最近播放
        view.findViewById<View>(R.id.cvMineCollect).setOnClickListener(this) //我的收藏
        view.findViewById<View>(R.id.tv_feed_back).setOnClickListener(this) //意见反馈
        view.findViewById<View>(R.id.tv_wechat).setOnClickListener(this) //投屏微信
        view.findViewById<View>(R.id.tvYaoQing).setOnClickListener(this) //邀请
        view.findViewById<View>(R.id.iv_xiaoxi).setOnClickListener(this) //微信消息

        // The music bar is hidden only when arguments exist and the flag is false; a missing key
        // reads as false and also hides it.
        arguments?.let {
            if (!it.getBoolean("extra_show_music_bar")) {
                view.findViewById<View>(R.id.ll_music).visibility = View.GONE
            }
        }

        // If BLE is unsupported or switched off, the method returns here, so no EventBus events
        // reach this fragment and the job-number lookup below never runs. The card then changes
        // only through onResume and onHiddenChanged.
        if (!BleManager.isBleSupported()) {
            return
        }
        if (!BleManager.isBluetoothEnabled()) {
            return
        }
        // Registration lets both @Subscribe methods receive their events on the main thread.
        EventBus.getDefault().register(this)

        // The callback may run off the UI thread, so the visibility change is posted with
        // runOnUiThread. If the fragment has lost its activity by then, nothing happens. A failed
        // request is ignored and the group stays as the layout declares it.
        DataManager.getInstance(activity).findByUserId().enqueue(object : Callback<FindByUserIdBean> {
            override fun onResponse(call: Call<FindByUserIdBean>, response: Response<FindByUserIdBean>) {
                if (response.isSuccessful) {
                    val user = response.body()
                    // The `is` check also rejects a null body, so an empty response changes
                    // nothing.
                    if (user is FindByUserIdBean) {
                        val data = user.datas
                        if (!TextUtils.isEmpty(data?.jobNum)) {
                            activity?.runOnUiThread {
                                val clHangsheng = view.findViewById<View>(R.id.cl_hangsheng)
                                clHangsheng?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<FindByUserIdBean>, t: Throwable) {
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleStatusMessageRefresh(refresh: BleStatusMessageRefresh) {
        onBleConnectEvent(
            BleManager.BleStatusMessageEvent(
                null,
                BleManager.getConnectionState()
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBleConnectEvent(event: BleManager.BleStatusMessageEvent) {
        val view: View?
        val activity = this.getActivity()!!
        val context = activity.getBaseContext()!!
        // The database is set up with the base context on each call, before the lookup that needs
        // it.
        BracketDatabaseManager.init(context)
        val dataManager = DataManager.getInstance(activity)
        val uid = dataManager.userId
        val bracketList = BracketDatabaseManager.findBracketsByUid(uid)
        if (BleManager.getConnectionState() == 400) {
            if (bracketList.isNullOrEmpty()) {
                BleManager.setScanMode(0)
            }
        }
        when (event.bleStatus) {
            // Statuses 0 and 500 always show the add-device layout, even when brackets are stored.
            0, 500 -> {
                // Each inflated layout gets its tv_bracket_add wired to onClick, which opens
                // SearchActivity.
                view = layoutInflater.inflate(R.layout.content_bracket_no_device, null).apply {
                    findViewById<View>(R.id.tv_bracket_add).setOnClickListener(this@ProfileMainFragment)
                }
            }

            else -> {
                // Without a stored bracket, any other status also falls back to the add-device
                // layout.
                if (bracketList.isNullOrEmpty()) {
                    view = layoutInflater.inflate(R.layout.content_bracket_no_device, null).apply {
                        findViewById<View>(R.id.tv_bracket_add).setOnClickListener(this@ProfileMainFragment)
                    }
                } else {
                    view = layoutInflater.inflate(R.layout.content_bracket_has_device, null)
                    this.bindUnbindTextView = view.findViewById<TextView>(R.id.tv_bind_unbind)?.apply {
                        setOnClickListener(this@ProfileMainFragment)
                    }
                    this.bracketSettingsTextView = view.findViewById<TextView>(R.id.tv_bracket_settings)?.apply {
                        setOnClickListener(this@ProfileMainFragment)
                    }
                    this.bluetoothStatusTextView = view.findViewById(R.id.tv_bt_status)
                    val bracketNameTv = view.findViewById<TextView>(R.id.tv_bracket_name)
                    // Only the first stored bracket's name is shown when several exist.
                    if (bracketList.isNotEmpty()) {
                        bracketNameTv.text = bracketList.first().name
                    }

                    val bracketStatusIv = view.findViewById<ImageView>(R.id.iv_bracket_status)
                    if (event.bleStatus == 200) {
                        // 已连接
                        this.bluetoothStatusTextView?.setText(R.string.profile_connected)
                        this.bluetoothStatusTextView?.setTextColor(Color.BLACK)

                        bracketStatusIv.setImageResource(R.drawable.profile_bracket_connected)
                        this.bindUnbindTextView?.setText("")
                        val drawable = resources.getDrawable(R.drawable.profile_bracket_remove)
                        // setCompoundDrawables draws nothing without bounds, so the drawable is
                        // sized to its minimum width and height first.
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        this.bindUnbindTextView?.setCompoundDrawables(drawable, null, null, null)

                    } else {
                        // 未连接
                        this.bluetoothStatusTextView?.setText(R.string.profile_disconnected)
                        this.bluetoothStatusTextView?.setTextColor(Color.parseColor(""))

                        bracketStatusIv.setImageResource(R.drawable.profile_bracket_disconnected)
                        this.bindUnbindTextView?.setText("")
                        val drawable = resources.getDrawable(R.drawable.home_icon_bluetooth_black)
                        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                        this.bindUnbindTextView?.setCompoundDrawables(drawable, null, null, null)
                    }
                }
            }
        }
        // Clearing first keeps exactly one child in the card; layouts inflated with a null parent
        // get the card's default layout params rather than their XML root params.
        bracketDescCardView.removeAllViews()
        bracketDescCardView.addView(view)
    }
    
    /**
     * Show and hide do not call onResume, so the card is rebuilt here each time the fragment
     * becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onBleConnectEvent(BleManager.BleStatusMessageEvent(null, BleManager.getConnectionState()))
        }
    }

    private fun loadUserProfile() {
        // Runs on every onResume. A failure shows a toast only while the fragment is added. A
        // response is handled on the UI thread: when the body's code is "1" it sets name and
        // avatar, otherwise it shows the server message or a default error. A null body yields
        // code "", so it takes the error branch.
        DataManager.getInstance(activity).findByUserId().enqueue(object : Callback<FindByUserIdBean> {
            override fun onFailure(call: Call<FindByUserIdBean>, t: Throwable) {
                // A failure after the page is left is not shown.
                if (isAdded) showToast(getString(R.string.profile_network_error))
            }

            override fun onResponse(call: Call<FindByUserIdBean>, response: Response<FindByUserIdBean>) {
                activity?.runOnUiThread {
                    if(response.isSuccessful) {
                        val bean = response.body()
                        Log.d("ProfileMainFragment", "$response call response: $bean")
                        val code = bean?.code ?: ""
                        if (code == "1") {
                            response.body()!!.datas.also {
                                val headImageUrl = it.headImageUrl
                                val nickName = it.nickName
                                // A null or empty nickname becomes "", so the lines below always
                                // get a non-null string.
                                var nickNameText = if (TextUtils.isEmpty(nickName)) "" else nickName

                                // 使用charsetDetector检测文本编码
                                nickNameText = EmojiParser.parseToUnicode(nickNameText) ;
                                val detectedCharset =  CharsetDetector.detectCharset(nickNameText)
                                val openIdText = EmojiParser.parseToUnicode(WeChatAppConfig.openIdText);
                                // The retryCount value picks the source. 1 and 5 show the nickname
                                // with headImageUrl. 2 shows the converted openIdText with
                                // qrBitmap. 3 sets both names, leaving the nickname, and does not
                                // touch the avatar. 4 shows the nickname with qrBitmap. Any other
                                // value leaves name and avatar unchanged.
                                when (WeChatAppConfig.retryCount) {
                                    1->{
                                        try {
                                            // Setting the plain nickname first means it stays on
                                            // screen if the re-decoding on the next line throws
                                            // UnsupportedEncodingException. The re-decoding
                                            // encodes and decodes with the same detected charset,
                                            // so characters that charset cannot hold come back as
                                            // replacement characters.
                                            userNameTextView.text = nickNameText
                                            userNameTextView.text = String(nickNameText!!.toByteArray(Charset.forName(detectedCharset!!)), Charset.forName(detectedCharset))
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                        Glide.with(this@ProfileMainFragment)
                                            .load(headImageUrl)
                                            .apply(RequestOptions().placeholder(MineR.drawable.mine_portrait).circleCrop())
                                            .into(userAvatarImageView)
                                    }
                                    2->{
                                        try {
                                            // Each character is taken as one ISO-8859-1 byte and
                                            // the bytes are read back as UTF-8. Example: the two
                                            // characters U+00C3 U+00A9 become bytes C3 A9 and
                                            // decode to "é". Characters above U+00FF turn into '?'
                                            // first.
                                            userNameTextView.text = String(openIdText.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                        Glide.with(this@ProfileMainFragment)
                                            .load(WeChatAppConfig.qrBitmap)
                                            .apply(RequestOptions().placeholder(MineR.drawable.mine_portrait).circleCrop())
                                            .into(userAvatarImageView)
                                    }
                                    3->{
                                        try {
                                            userNameTextView.text = String(openIdText.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                        try {
                                            // The nickname write comes second, so it overwrites
                                            // the openId text set just above.
                                            userNameTextView.text = nickNameText
                                            userNameTextView.text = String(nickNameText!!.toByteArray(Charset.forName(detectedCharset!!)), Charset.forName(detectedCharset))
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }

                                    }
                                    4->{

                                        try {
                                            userNameTextView.text = nickNameText
                                            userNameTextView.text = String(nickNameText!!.toByteArray(Charset.forName(detectedCharset!!)), Charset.forName(detectedCharset))
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }

                                        Glide.with(this@ProfileMainFragment)
                                            .load(WeChatAppConfig.qrBitmap)
                                            .apply(RequestOptions().placeholder(MineR.drawable.mine_portrait).circleCrop())
                                            .into(userAvatarImageView)
                                    }
                                    5->{
                                        try {
                                            userNameTextView.text = nickNameText
                                            userNameTextView.text = String(nickNameText!!.toByteArray(Charset.forName(detectedCharset!!)), Charset.forName(detectedCharset))
                                        } catch (e: UnsupportedEncodingException) {
                                            e.printStackTrace()
                                        }
                                        Glide.with(this@ProfileMainFragment)
                                            .load(headImageUrl)
                                            .apply(RequestOptions().placeholder(MineR.drawable.mine_portrait).circleCrop())
                                            .into(userAvatarImageView)
                                    }
                                }
                            }

                            // Repeats the job-number check from onViewCreated, but reaches the
                            // group through the fragment's view, which is null once the view is
                            // destroyed. The inner runOnUiThread runs at once because this code is
                            // already on the UI thread.
                            if (bean is FindByUserIdBean) {
                                val data = bean.datas
                                if (!TextUtils.isEmpty(data?.jobNum)) {
                                    activity?.runOnUiThread {
                                        val clHangsheng =
                                            view?.findViewById<ConstraintLayout>(R.id.cl_hangsheng)
                                        clHangsheng?.visibility = View.VISIBLE
                                    }
                                }
                            }
                        } else {
                            // The server's msg is preferred; the local server-error string is used
                            // only when msg is null.
                            showToast(bean?.msg ?: getString(R.string.profile_server_error))
                        }
                    }else {
                        showToast(getString(R.string.profile_server_error))
                    }
                }
            }
        })
    }

    override fun onResume() {
        // Each return to the foreground reloads the profile and redraws the card, so changes made
        // in other screens show up here.
        super.onResume()

        loadUserProfile()

        onBleConnectEvent(BleManager.BleStatusMessageEvent(null, BleManager.getConnectionState()))
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.tv_frequency_setting -> { // 频点设置
                startActivity(Intent(activity, FrequencyGuideActivity::class.java))
            }
            R.id.tv_bracket_settings -> { // 底座设置
                startActivity(Intent(activity, BracketSettingsActivity::class.java))
            }
            R.id.tv_bind_unbind -> { // 绑定/解绑底座
                // With state 200 the user must confirm first. On confirmation the stored bracket
                // goes to bindBracket, and a null stored bracket does nothing. Any exception is
                // logged and the system Bluetooth settings screen opens instead. With any other
                // state, scan mode 201 is set and an event is posted so the card redraws at once.
                if (BleManager.getConnectionState() == 200) {
                    // fragmentManager!! requires the fragment to be attached when the click
                    // arrives.
                    UnbindDialogFragment.show2(fragmentManager!!, "", "解除绑定后在未连接设备时将无法使用完整版功能，确定删除吗？", object : UnbindDialogFragment.OnUnbindListener {
                        override fun onUnbindConfirm() {
                            // 解绑底座
                            try {
                                activity?.apply {
                                    val bracketBean = BracketDatabaseManager.bracket
                                    bracketBean?.let {
                                        bindBracket(this, it)
                                    }
                                }
                            } catch (e: Exception) {
                                Log.e("ProfileMainFragment", "自动解绑失败", e)
                                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                            }
                        }
                    })
                } else {
                    BleManager.setScanMode(201)
                    EventBus.getDefault().post(BleManager.BleStatusMessageEvent(null, BleManager.getConnectionState()))
                }
            }
            R.id.tv_bracket_add -> { // 底座添加
                startActivity(Intent(activity, SearchActivity::class.java))
            }
            R.id.tv_setting -> {
                SettingsActivity.launch(this)
            }
            R.id.tv_check_update -> { //检查更新
                checkForUpdate()
            }
            R.id.tv_about -> { //关于我们
                startActivity(Intent(activity, AboutActivity::class.java))
            }
            R.id.tv_faq -> { // 常见问题
                WebviewActivity.launch(this, getString(R.string.skill_url), "")
            }
            R.id.iv_user_avatar, R.id.tv_user_name -> { // 点击用户昵称和头像
                startActivity(Intent(activity, MineMyInformationActivity::class.java))
            }
            R.id.tv_clock_in_record -> { // 打卡工具
                startActivity(Intent(activity, ClockInActivity::class.java))
            }
            R.id.tv_sign_in_record -> { // 签到
                val dataManager = DataManager.getInstance(null)
                val pair = dataManager.tokenPair
                var token = pair.first
                val globalToken = dataManager.globalToken   //globalToken
                val userId = dataManager.userId
                val appId = dataManager.appId
                val headImageUrl = dataManager.userProfile.second

                // The query parameter "token" carries the global token and "serviceToken" carries
                // the first element of tokenPair. Null values become empty strings, and the avatar
                // comes from getHeadImageUrl rather than the local headImageUrl.
                val webUrl = DataManager.serverUrl("https://h5.example:8888/vfun_h5/signin_flow.html") + "?token=${globalToken ?: ""}&serviceToken=${token ?: ""}&userId=${userId ?: ""}&appId=${appId ?: ""}&headImageUrl=${getHeadImageUrl()}"
                WebviewActivity.launch(this, webUrl, "")

            }
            R.id.tv_accumulate_points -> { // 积分
                val dataManager = DataManager.getInstance(null)
                val pair = dataManager.tokenPair
                var token = pair.first
                val globalToken = dataManager.globalToken   //globalToken
                val userId = dataManager.userId
                val appId = dataManager.appId
                // Builds the same query as the sign-in entry and opens a different page.
                val webUrl = DataManager.serverUrl("https://h5.example:8888/vfun_h5/integral_flow.html") + "?token=${globalToken ?: ""}&serviceToken=${token ?: ""}&userId=${userId ?: ""}&appId=${appId ?: ""}&headImageUrl=${getHeadImageUrl()}"
                WebviewActivity.launch(this, webUrl, "")
            }

            R.id.tv_shopping_mall -> { // 积分商城
                val dataManager = DataManager.getInstance(null)
                val pair = dataManager.tokenPair
                var token = pair.first
                val globalToken = dataManager.globalToken   //globalToken
                val userId = dataManager.userId
                val appId = dataManager.appId
                val headImageUrl = dataManager.userProfile.second
                // Builds the same query as the sign-in entry and opens the mall page.
                val webUrl = DataManager.serverUrl("https://h5.example:8888/vfun_h5/index.html") + "?token=${globalToken ?: ""}&serviceToken=${token ?: ""}&userId=${userId ?: ""}&appId=${appId ?: ""}&headImageUrl=${getHeadImageUrl()}"
                WebviewActivity.launch(this, webUrl, "")
            }
            R.id.tvYaoQing -> { // 邀请
                WebLinkLauncher.launch(
                    activity,
                    "",
                    "小航下载地址"
                )
            }
            R.id.cvRecentPlay -> {//最近播放
                startActivity(Intent(activity, MyPlayHistory::class.java))
            }
            R.id.cvMineCollect -> {//我的收藏
                startActivity(Intent(activity, CollectAndHistoryActivity::class.java))
            }
            R.id.tv_feed_back -> { //意见反馈
                startActivity(Intent(activity, FeedbackActivity::class.java))
            }
            R.id.tv_wechat -> {
                startActivity(Intent(activity, WechatSettingsActivity::class.java))
            }
            R.id.iv_xiaoxi -> { //微信消息
                // Shows a fixed short toast only while an activity is present.
                activity?.let { Toast.makeText(it, "当前用户无信息", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Starts from the second element of the stored user profile and swaps in the WeChat head URL
     * when retryCount is 2 or 4. Those are the same cases in which loadUserProfile loads qrBitmap
     * as the avatar. Other values keep the stored URL.
     */
    fun getHeadImageUrl(): String {
        val dataManager = DataManager.getInstance(null)
        var headImageUrl = dataManager.userProfile.second
        when(WeChatAppConfig.retryCount){
            2->  headImageUrl=WeChatAppConfig.wxHeadImageUrl
            4->  headImageUrl=WeChatAppConfig.wxHeadImageUrl
        }
        return headImageUrl
    }

    /**
     * Does nothing without an activity. Otherwise it shows a short notice, gets a checker for this
     * activity and fragment, and registers a listener for the outcome. An error shows a toast. A
     * result is copied into a forced UpdateInfo and shown in the update dialog. A null result
     * shows a non-forced dialog with the installed version, falling back to 1 and "1.0.0" when
     * package info is unavailable.
     */
    private fun checkForUpdate() {
        activity?.apply {
            Toast.makeText(this, "正在检查更新，请稍后", Toast.LENGTH_SHORT).show()
            val checker = UpdateCheckerProvider.getChecker(this@apply, this@ProfileMainFragment)
            checker.registerListener(object : CheckListener {
                override fun onCheckError(errorCode: Int) {
                    showToast("")
                }

                override fun onCheckSuccess(result: CheckResult?) {
                    if (result != null) {
                        val info = UpdateInfo()
                        info.setForce(true)
                        info.setUpgradeDesc(result.upgradeDesc)
                        info.setSize(result.size)
                        info.setVersionCode(result.versionCode)
                        info.setVersionName(result.versionName)
                        info.setHash(result.hash)
                        info.setDownloadUrl(result.downloadUrl)

                        UpdateDialogFragment.newInstance(info).showDialog(activity?.supportFragmentManager)
                    } else {
                        val updateInfo = UpdateInfo()
                        val packageManager = context?.packageManager
                        val packageInfo = packageManager?.getPackageInfo(activity?.packageName, 0)
                        updateInfo.setForce(false)
                        updateInfo.setUpgradeDesc("已经是最新版本")
                        updateInfo.setVersionCode(packageInfo?.versionCode ?: 1)
                        updateInfo.setVersionName(packageInfo?.versionName ?: "1.0.0")
                        UpdateDialogFragment.newInstance(updateInfo).showDialog(activity?.supportFragmentManager)
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        // Unregisters from EventBus, matching the registration made in onViewCreated.
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun showToast(s: String) {
        // Long toast through the current activity, shared by the network and server error paths.
        Toast.makeText(activity, s, Toast.LENGTH_LONG).show()
    }

}
