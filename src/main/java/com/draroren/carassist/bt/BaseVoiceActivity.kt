/*
 * Sets up voice control, permission requests and background registrations for the main screen, and
 * keeps them running while the activity lives. onCreate starts an update check and builds a screen
 * wake lock. It then registers the voice listeners, three broadcast receivers and the EventBus
 * subscriber, starts the WeChatManager services, fetches user data and starts polling until the
 * application reports push readiness. Permissions are asked in a chain: storage (900) feeds ad
 * loading, and audio (600) leads on to contacts (700), the overlay screen (800) and then QQ music
 * authorization. The wakeup and NLP listeners share musicPausedByVoice and forcePause to decide
 * whether playback resumes when a voice session ends.
 */
package com.draroren.carassist.bt

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.base.data.bean.CommonBean
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager
import com.draroren.ag35.remotekey.qq.QqMusicController
import com.draroren.ag35.remotekey.user.advert.AdManager
import com.draroren.ag35.remotekey.user.bean.WxInfoBean
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig
import com.draroren.ag35.remotekey.wx.WeChatManager
import com.draroren.ag35.remotekey.wx.WeChatNewService
import com.draroren.carassist.bt.analytics.UnbindDialogFragment
import com.draroren.carassist.bt.common.util.PageTracker
import com.draroren.carassist.bt.update.UpdateInfo
import com.draroren.carassist.bt.analytics.upload.UploadManager
import com.draroren.carassist.bt.home.AbsHomeFragment
import com.draroren.carassist.bt.home.wechat.database.WechatDataManager
import com.draroren.carassist.bt.profile.update.UpdateCheckerProvider
import com.draroren.carassist.bt.profile.update.UpdateDialogFragment
import com.draroren.carassist.bt.voice.AlertService
import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.scene.SceneManager
import com.draroren.carassist.settings.SettingsUtil
import com.draroren.multimedia.PlayerProxy

import cn.com.zalsara.update.ApkInstaller
import cn.com.zalsara.update.check.CheckListener
import cn.com.zalsara.update.check.CheckResult

import retrofit2.Response

import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses must implement onCustomPermissionsResult. PermissionListener lets a home fragment
 * start the audio permission chain through onPermissionResult.
 */
@SuppressLint("WakelockTimeout")
abstract class BaseVoiceActivity : AppCompatActivity(), View.OnClickListener, AbsHomeFragment.PermissionListener {

    /**
     * Registered in onCreate for the enterMainActiivty action and unregistered in onDestroy.
     */
    private var enterReceiver: BroadcastReceiver? = null

    /**
     * Registered in onCreate for the closeMainActiivty action and unregistered in onDestroy.
     */
    private var closeReceiver: BroadcastReceiver? = null


    /**
     * Both stay null until initVoiceOpenPageReceiver runs, so onCreate must call it before passing
     * them to registerReceiver.
     */
    private var voiceOpenPageReceiver: BroadcastReceiver? = null
    private var openPageFilter: IntentFilter? = null
    /**
     * Created in onCreate as a SCREEN_BRIGHT lock without reference counting, so a single release
     * undoes any number of acquires.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * True only while this activity holds wakeLock. Release is called only when it is true, both
     * on a settings change and in onDestroy.
     */
    private var screenOn: Boolean = false
    /**
     * Null until onCreate, which is why onRawResult reaches it through a ?. call.
     */
    private var statisticsReporter: UploadManager? = null
    /**
     * Set by the delayed check in onWakeup when it paused playing music. onSleep reads it to
     * decide on resuming and then clears it.
     */
    private var musicPausedByVoice: Boolean = false
    /**
     * Set by the NLP result with action 7 and intent 12. While it is true, onSleep leaves the
     * music paused, and it is cleared 500 ms after sleep.
     */
    private var forcePause: Boolean = false
    /**
     * The receiver only reacts to the com.voice.openpage action, which matches this filter.
     */
    fun initVoiceOpenPageReceiver() {
        voiceOpenPageReceiver = VoiceOpenPageReceiver()
        openPageFilter = IntentFilter()
        openPageFilter!!.addAction("com.voice.openpage")
    }
    /**
     * The start is posted on mainHandler, so it still runs 3000 ms later even if the activity has
     * been paused again. Each resume posts one more start.
     */
    override fun onResume() {
        super.onResume()

        // 启动微信消息监听服务（3秒延迟）
        mainHandler.postDelayed({
            val intent = Intent(this, com.draroren.carassist.bt.wechat.WechatMessageNotificationListenerService::class.java)
            startService(intent)
        }, 3000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before anything else in onCreate, so an available update can show its dialog
        // regardless of how the permission chain turns out.
        checkAppUpdate()
        setupWindowFlags()

        // Paired with PlayerProxy.release in onDestroy.
        PlayerProxy.attach(this)

        // The lock must exist before the screenAlwaysOn check below, because onScreenOnChanged
        // calls acquire through ?. and would silently skip it on a null lock.
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager?
        wakeLock = pm?.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
            "Main:WakeLock"
        )
        wakeLock?.setReferenceCounted(false)
        // Calls the handler directly because EventBus registration happens further down. Later
        // changes to the setting arrive as posted ScreenStatusMessageEvent objects.
        if (SettingsUtil.screenAlwaysOn) {
            onScreenOnChanged(SettingsUtil.ScreenStatusMessageEvent(true))
        }
        // Both listener objects are property initializers, so they already exist here even though
        // they are declared lower in the class.
        VoiceManager.addWakeupListener(wakeupListener)
        VoiceManager.appendNlpResultListener(nlpResultListener)
        initVoiceOpenPageReceiver()
        // Registered once, until onDestroy: pages opened by voice or by the navigation screen in
        // front must still reach this activity while it is paused.
        registerReceiver(voiceOpenPageReceiver, openPageFilter)

        // From here on, onScreenOnChanged receives ScreenStatusMessageEvent posts on the main
        // thread, until onDestroy unregisters it.
        EventBus.getDefault().register(this)
        statisticsReporter = UploadManager(this)

        closeReceiver = CloseActivityReceiver()
        // The action string must match the sender's exactly, including its spelling.
        registerReceiver(closeReceiver, IntentFilter("com.draroren.carassist.closeMainActiivty"))

        enterReceiver = EnterActivityReceiver()
        registerReceiver(enterReceiver, IntentFilter("com.draroren.carassist.enterMainActiivty"))

        WechatDataManager.init(this)
        // init receives the application context and is called before register.
        WeChatManager.getInstance().init(applicationContext)
        WeChatManager.getInstance().register()
        startService(Intent(this, WeChatNewService::class.java))

        // loadWxUserInfo, requestStoragePermissions and startPushInitPolling run independently of
        // one another. Their results arrive asynchronously.
        loadWxUserInfo()
        requestStoragePermissions()
        startPushInitPolling()
    }
    /**
     * ApkInstaller is initialized before the checker is fetched. On success the checker's result
     * is turned into an UpdateDialogFragment.
     */
    fun checkAppUpdate() {
        ApkInstaller.init(applicationContext)
        UpdateCheckerProvider.getChecker(this, this)
            .registerListener(object : CheckListener {
                override fun onCheckError(code: Int) {

                }

                // A null result shows nothing. Otherwise the checker's fields are copied into an
                // UpdateInfo with isUpdateAvailable forced to true.
                override fun onCheckSuccess(it: CheckResult?) {
                    if (it != null) {
                        UpdateDialogFragment.newInstance(
                            UpdateInfo().apply {
                                isUpdateAvailable = true
                                upgradeDesc = it.upgradeDesc
                                size = it.size
                                versionCode = it.versionCode
                                versionName = it.versionName
                                force = it.force
                                downloadUrl = it.downloadUrl
                            }
                        ).showDialog(supportFragmentManager)
                    }
                }
            })
    }
    /**
     * Acts only on transitions: the lock is acquired on false to true and released on true to
     * false. For the events true, true, false this gives one acquire and then one release.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScreenOnChanged(messageEvent: SettingsUtil.ScreenStatusMessageEvent) {
        if (messageEvent.screenOn) {
            if (!screenOn) {
                wakeLock?.acquire()
            }
            screenOn = true
        } else if (screenOn) {
            wakeLock?.release()
            screenOn = false
        }
    }

    fun setupWindowFlags() {
        PageTracker.register(this)
        PageTracker.unregister(this)
    }

    /**
     * Bound to the main looper, so the delayed service start, tip hiding and music pause or resume
     * all run on the UI thread.
     */
    private val mainHandler: Handler = Handler (Looper.getMainLooper())
    /**
     * The permission map is not inspected, so any callback from the fragment starts the audio
     * step.
     */
    override fun onPermissionResult(permissions: Map<String, Int>) {
        requestAudioPermissions()
    }
    /**
     * If either permission is missing, both are requested with code 600. If both are granted,
     * VoiceManager is enabled and initialized with the launching intent's startup_greeting extra,
     * which may be null, and the chain moves on to contacts.
     */
    private fun requestAudioPermissions() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE
                ),
                600
            )
        } else {
            VoiceManager.setEnabled(true)
            VoiceManager.init(applicationContext, intent?.getStringExtra("startup_greeting"))
            requestContactsPermissions()
        }
    }
    /**
     * When both permissions are already granted, ads load at once. Otherwise they load only from
     * the 900 branch of onRequestPermissionsResult.
     */
    private fun requestStoragePermissions() {
        // 检查存储权限是否已授予
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 请求存储权限
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                900 // 存储权限请求码
            )
        } else {
            loadAdvertisement()
        }
    }

    /**
     * The permissions are requested only from onUnbindConfirm. The 700 result, and with it the
     * overlay step, therefore depends on the user confirming this dialog.
     */
    private fun showPrivacyDialog() {
        com.draroren.carassist.bt.analytics.UnbindDialogFragment.show2(
            supportFragmentManager,
            "提示",
            "为了提供语音电话服务，我们需要您授予读取通讯录、通话记录和拨号权限，请在接下来的对话框中点击允许。通讯录和通话记录仅用于语音拨号匹配。", object :
                com.draroren.carassist.bt.analytics.UnbindDialogFragment.OnUnbindListener {
                override fun onUnbindConfirm() {
                    ActivityCompat.requestPermissions(
                        this@BaseVoiceActivity,
                        arrayOf(
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.CALL_PHONE
                        ),
                        700
                    )
                }
            })
    }

    /**
     * All three permissions must be granted to skip the dialog. When they are, both sync services
     * start and the chain continues to the overlay step.
     */
    private fun requestContactsPermissions() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CALL_LOG
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            showPrivacyDialog()
        } else {
            startContactsService()
            startCallLogService()
            requestOverlayPermission()
        }
    }

    private fun startContactsService() {
        com.draroren.carassist.bt.contacts.ContactsService.startSync(this)
    }

    private fun startCallLogService() {
        com.draroren.carassist.bt.contacts.ContactsService.startCallLogSync(this)
    }

    /**
     * Nothing happens below API level M, including the QQ music authorization. If overlays are
     * already allowed, authorization starts at once. Otherwise a dialog leads to the settings
     * screen with request code 800.
     */
    private fun requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                com.draroren.carassist.bt.analytics.UnbindDialogFragment.show2(
                    supportFragmentManager,
                    "提示",
                    "为了友好显示语音识别内容，我们需要显示悬浮窗权限", object :
                        com.draroren.carassist.bt.analytics.UnbindDialogFragment.OnUnbindListener {
                        override fun onUnbindConfirm() {
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.data = Uri.parse("package:$packageName")
                            startActivityForResult(intent, 800)
                        }

                    })
            } else {
                startQqMusicAuth()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            else -> {

            }
        }
    }

    /**
     * onRequestPermissionsResult calls this only for request code 66036. Subclasses that request
     * permissions with that code receive the results here.
     */
    abstract
    fun onCustomPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)

    /**
     * Only request code 800, returning from the overlay settings screen, is handled. QQ music
     * authorization starts whether or not the overlay was granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 800) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                } else {
                }
            }
            startQqMusicAuth()
        }
    }

    /**
     * 发起QQ音乐授权，并设置授权回调
     */
    private fun startQqMusicAuth() {
        // Both guards return silently: nothing happens unless the player service is bound and the
        // wakeupQQauto setting is on.
        if (!PlayerProxy.isServiceBound()) return
        if(!SettingsUtil.wakeupQQauto) return
        val musicPlay = MusicPlayManager.getInstance(this)
        musicPlay.setQqCallback(object : QqMusicController.AuthCallback {
            override fun onAuthResult(isSuccess: Boolean) {
                Log.d("MainActivity", "request MusicAuth $isSuccess")
                if (!isSuccess) {
                    // runOnUiThread keeps the toast on the main thread whichever thread calls
                    // onAuthResult.
                    runOnUiThread{
                        Toast.makeText(this@BaseVoiceActivity,"qq音乐未授权",Toast.LENGTH_LONG).show()
                    }
                }
            }
        })
        musicPlay.qqMusicManager.bindQQ2()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d("张三","onRequestPermissionsResult" + requestCode+"==========500")
        // Requests 600, 700 and 900 continue the chains started in this class. Code 66036 goes to
        // the subclass, and any other code is ignored.
        when (requestCode) {
            600 -> {
                // Indexes 0 and 1 follow the order of the request: RECORD_AUDIO, then
                // READ_PHONE_STATE. An empty result, as after a cancelled dialog, counts as
                // denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    VoiceManager.setEnabled(true)
                    VoiceManager.init(applicationContext, intent?.getStringExtra("startup_greeting"))
                } else {
                    showMicPermissionDenied()
                }
                // Runs whether or not audio was granted, so denying the microphone does not stop
                // the contacts step.
                requestContactsPermissions()
            }
            700 -> {
                // Index 0 is READ_CONTACTS and index 1 is READ_CALL_LOG, and each starts its own
                // sync. For example, contacts granted and call log denied starts only the contacts
                // sync. CALL_PHONE at index 2 is not checked here.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startContactsService()
                    }
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        startCallLogService()
                    }
                }
                // Runs after any 700 result, so the overlay step follows even when every
                // permission was denied.
                requestOverlayPermission()
            }
            900 -> { // 存储权限请求码
                // Ads load only when storage is granted. A denial ends the storage chain with no
                // message.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    loadAdvertisement()
                }
            }
            66036 -> {
                onCustomPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
    /**
     * Shown for an audio denial, just before the chain moves on to contacts.
     */
    private fun showMicPermissionDenied() {
        Toast.makeText(this, "需要录音权限才能使用语音功能", Toast.LENGTH_LONG).show()
    }

    /**
     * The lock is released only if screenOn says it is held. The three receivers unregistered here
     * are registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Releases what PlayerProxy.attach set up in onCreate.
        PlayerProxy.release()
        if (screenOn) {
            wakeLock?.release()
            screenOn = false
        }
        EventBus.getDefault().unregister(this)
        // Voice shutdown and scene clearing come after the wake lock is released and EventBus is
        // unregistered.
        VoiceManager.destroy()
        SceneManager.clearAll()
        unregisterReceiver(voiceOpenPageReceiver)
        unregisterReceiver(enterReceiver)
        unregisterReceiver(closeReceiver)
    }
    /**
     * The fetch runs on the io scheduler and is delivered on the main thread. AutoDispose ties the
     * subscription to this activity's lifecycle. A null or empty body leaves AdManager unchanged.
     */
    fun loadAdvertisement() {
        val dataManager = DataManager.getInstance(null)
        val params = mapOf("appId" to dataManager.appId)
        DataManager.getInstance(baseContext).fetchFeedbackFile(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Response<ResponseBody>>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : Observer<Response<ResponseBody>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Response<ResponseBody>) {
                    val response: Response<ResponseBody> = t
                    // The body is read here, after observeOn, so it is read on the main thread.
                    val adContent = response.body()?.string()
                    Log.d("广告","$adContent"+"---")
                    if(!adContent.isNullOrEmpty()){
                        AdManager.updateAd(baseContext,adContent)
                    }
                }

                override fun onError(e: Throwable) {
                    object : UnbindDialogFragment.OnUnbindListener {
                        override fun onUnbindConfirm() {}
                    }
                }

                override fun onComplete() {
                }
            })
    }
    /**
     * Sends appId, userId and type "0" to fetchStatistics. The parsed result is applied by
     * WxInfoResponseHandler and failures go to WxErrorHandler.
     */
    fun loadWxUserInfo() {
        val params = HashMap<String, String>()
        var dataManager = DataManager.getInstance(null)
        params["appId"] = dataManager.appId
        dataManager = DataManager.getInstance(null)
        params["userId"] = dataManager.userId
        params["type"] = "0"
        DataManager.getInstance(null).fetchStatistics(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Response<ResponseBody>>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(WxInfoResponseHandler, WxErrorHandler)
    }

    /**
     * The body must be JSON for WxInfoBean. Nothing is written unless code is "1", datas is
     * present and accessToken is non-empty.
     */
    private object WxInfoResponseHandler : Consumer<Response<ResponseBody>> {
        override fun accept(t: Response<ResponseBody>) {
            val response = t
            val gson = Gson()
            val wxInfoBean = response.body()!!.string()
            val fromJson = gson.fromJson(wxInfoBean, WxInfoBean::class.java)
            if (fromJson.code == "1" && fromJson.datas != null && fromJson.datas.accessToken != null && fromJson.datas.accessToken.length > 0) {
                WeChatAppConfig.nonceText = fromJson.datas.accessToken
                val content = fromJson.datas.content
                val gson1 = Gson()
                // content is itself a JSON object string, parsed here into a string map. For
                // example, {"openid":"o1","wxNickname":""} sets emptyText to "o1" and leaves
                // openIdText unchanged, because the nickname is empty.
                val type = object : TypeToken<HashMap<String?, String?>?>() {}.type
                val data = gson1.fromJson<HashMap<String, String>>(content, type)
                // The fields are copied as follows: accessToken to nonceText, refreshToken to
                // signatureText and scope to tokenText.
                WeChatAppConfig.signatureText = fromJson.datas.refreshToken
                WeChatAppConfig.tokenText = fromJson.datas.scope
                if (data.containsKey("openid")) {
                    WeChatAppConfig.emptyText = data["openid"]
                }
                if (data.containsKey("wxNickname") && data["wxNickname"] != null && data["wxNickname"]!!.length > 0) {
                    WeChatAppConfig.openIdText = data["wxNickname"]
                }
            }
        }
    }

    /**
     * Only the message is logged, so WeChatAppConfig keeps whatever values it had before.
     */
    private object WxErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            val throwable = t
            Log.d("微信", throwable.message.toString())
        }
    }

    /**
     * Sends the push service's deviceId through initializePush. A response code of "1" sets
     * pushInitialized and reports status 1 through uploadPushStatus. Any other code only has its
     * msg logged.
     */
    fun registerPushDevice() {
        Log.d("推送","sn   "+ DataManager.getInstance(baseContext).getDeviceSn())
        Log.d("推送","appid   "+ DataManager.getInstance(baseContext).getAppId())
        Log.d("推送","deviceID   "+ (PushServiceFactory.getCloudPushService().deviceId))
        DataManager.getInstance(baseContext)
            .initializePush(PushServiceFactory.getCloudPushService().deviceId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnDispose(PushDisposeHandler)
            .`as`(AutoDispose.autoDisposable<CommonBean>(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(object : Observer<CommonBean> {
                override fun onComplete() {
                    Log.d("推送初始化2:","t.onComplete")
                }

                override fun onSubscribe(d: Disposable) {
                    Log.d("推送初始化2:","t.onSubscribe")
                }

                override fun onNext(t: CommonBean) {
                    val commonBean = t
                    Log.d("推送初始化2:",commonBean.code)
                    if (commonBean.code == "1") {
                        pushInitialized = true
                        uploadPushStatus()
                    } else {
                       Log.d("推送初始化2:",commonBean.msg)
                    }

                }

                override fun onError(e: Throwable) {
                    Log.d("推送初始化2:",e.message.toString())
                }
            })
    }
    /**
     * Logs when the registration subscription is disposed, for example when the lifecycle scope
     * ends it.
     */
    private object PushDisposeHandler : Action {
        @Throws(Exception::class)
        override fun run() {
            Log.d("推送初始化2:","t.doOnDispose")
        }
    }
    /**
     * Set to true only after initializePush answers with code "1".
     */
    var pushInitialized: Boolean = false

    /**
     * Reports status 1 and logs only the returned code. A failure changes no state.
     */
    fun uploadPushStatus() {
        DataManager.getInstance(baseContext).logPushStatus(1)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<CommonBean>(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : Observer<CommonBean> {
                override fun onSubscribe(disposable: Disposable) {}

                override fun onNext(commonBean: CommonBean) {
                    Log.d("推送初始化3:",commonBean.code)
                }

                override fun onError(throwable: Throwable) {
                    Log.d("推送初始化3:",throwable.message.toString())
                }

                override fun onComplete() {}
            })
    }

    /**
     * Shared by the takeUntil test and the map step of startPushInitPolling. map returns the old
     * value and then increments it.
     */
    var retryCount = 0
    /**
     * Ticks every 500 ms, with the first tick after 500 ms. takeUntil still emits the tick that
     * satisfies its test and then completes. If pushReady stays false, the test first passes when
     * retryCount is 21, so 22 ticks (about 11 s) pass through without registering. The tick on
     * which pushReady is first seen true also reaches the consumer, which then calls
     * registerPushDevice.
     */
    fun startPushInitPolling() {
        Observable.interval(500L, 500L, TimeUnit.MILLISECONDS)
            .takeUntil(object : Predicate<Long> {
                // 超过重试次数或推送已就绪时返回 true
                override fun test(t: Long): Boolean {
                   return retryCount > 20 || (application as App).pushReady

                }

            })
            .map(object : Function<Long, Int> {
                @Throws(Exception::class)
                override fun apply(t: Long): Int {
                    return retryCount++
                }

            })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Int>(AndroidLifecycleScopeProvider.from(lifecycle)))
            .subscribe(object : Consumer<Int> {
                @Throws(java.lang.Exception::class)
                override fun accept(integer: Int) {
                    Log.d("推送初始化结果",""+retryCount+":"+(application as App).pushReady)
                    // pushReady is read again here on the main thread, separately from the value
                    // the takeUntil test saw.
                    if ((application as App).pushReady) {
                        registerPushDevice()
                    } else {
                        val messId = retryCount
                    }
                }
            })
    }
    /**
     * Forwards the page extra unchanged, even when it is null, to MainActivity, which is started
     * from this activity's own context.
     */
    private inner class VoiceOpenPageReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if ("com.voice.openpage" == intent.action) {
                val p = intent.getStringExtra("page")
                Log.d("MainActivity", "[onReceive] action=" + intent.action + " page=" + p)
                val mainIntent = Intent()
                mainIntent.setClass(this@BaseVoiceActivity, MainActivity::class.java)
                mainIntent.putExtra("page", p)
                startActivity(mainIntent)
            }
        }
    }
    /**
     * Finishes on every broadcast it receives. Its only registration is for the closeMainActiivty
     * action.
     */
    private inner class CloseActivityReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Starts MainActivity from the receiver's context. FLAG_ACTIVITY_NEW_TASK lets that start work
     * whether or not the context is an activity.
     */
    private inner class EnterActivityReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val i = Intent(context, MainActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }
    }
    /**
     * onNlpResult returns false on every path. Its only side effect is setting forcePause for
     * action 7 with intent 12.
     */
    private val nlpResultListener = object:VoiceManager.OnNlpResultListener(){
        override fun onNlpResult(semanteme: Semanteme): Boolean {
            if (semanteme.action == 7) {
                when (semanteme.intent) {
                    12 -> {
                        Log.v("MainActivity", "Action music pause")
                        forcePause = true
                        return false
                    }
                    else -> return false
                }
            } else return false
        }

        // Codes -1008, 2002 and 70911 show toasts, and 4002 shows nothing. Any other code shows
        // the generic ASR error tip, but only when a top scene exists and is not a custom alert.
        override fun onAsrError(errorCode: Int) {
            when (errorCode) {
                -1008 -> {
                    Toast.makeText(
                        this@BaseVoiceActivity,
                        com.draroren.carassist.bt.R.string.app_asr_engine_error,
                        Toast.LENGTH_LONG
                    ).show()
                }
                2002 -> {
                    Toast.makeText(
                        this@BaseVoiceActivity,
                        com.draroren.carassist.bt.R.string.app_asr_engine_server_connect_error,
                        Toast.LENGTH_LONG
                    ).show()
                }
                4002 -> {
                }
                70911 -> {
                    Toast.makeText(
                        this@BaseVoiceActivity,
                        com.draroren.carassist.bt.R.string.app_asr_engine_server_connect_error,
                        Toast.LENGTH_LONG
                    ).show()
                }
                else -> {
                    val scene = SceneManager.getTopScene()
                    if (scene != null && !scene.isCustomAlert) {
                        AlertService.showVoiceTips(
                            this@BaseVoiceActivity,
                            getString(R.string.app_asr_error),
                            null,
                            Color.parseColor("#045877")
                        )
                    }
                }
            }
        }

        // Partial recognition text replaces the tip while the top scene allows default alerts. It
        // passes -1 where the error tip passes a parsed color.
        override fun onAsrMiddleResult(asr: String) {
            super.onAsrMiddleResult(asr)
            val scene = SceneManager.getTopScene()
            if (scene != null && !scene.isCustomAlert) {
                AlertService.showVoiceTips(this@BaseVoiceActivity, asr, null, -1)
            }
        }

        // Every raw result is recorded as a user event, with the recognized text as a detail,
        // before the tip is shown. The tip is hidden 1600 ms later only when errorCode is 1. Other
        // codes leave it visible until something else hides it, such as onSleep.
        override fun onRawResult(raw: String, errorCode: Int) {
            val event = UploadManager.UserEvent()
            event.setEventId("E0007")
            event.setTouchType("TOUCH_TYPE_VOICE")
            event.setModuleId("M0004")
            event.addDetail("语音", raw)
            statisticsReporter?.addUserEvent(event)
            val scene = SceneManager.getTopScene()
            if (scene != null && !scene.isCustomAlert) {
                AlertService.showVoiceTips(this@BaseVoiceActivity, raw, null, -1)
                if (errorCode == 1) {
                    mainHandler.postDelayed({
                        AlertService.hideVoiceTips(
                            this@BaseVoiceActivity
                        )
                    }, 1600)
                }
            }
        }
    }
    /**
     * For example: wakeup while music plays pauses it after 500 ms. Sleep then resumes it 500 ms
     * later, unless a pause command set forcePause in between.
     */
    private val wakeupListener = object : VoiceManager.OnWakeupListener() {
        override fun onSleep() {
            AlertService.hideVoiceTips(this@BaseVoiceActivity)
            // The pause check in onWakeup runs 500 ms after wakeup, so a sleep that arrives sooner
            // still sees this flag as false and schedules no resume.
            if (musicPausedByVoice) {
                mainHandler.postDelayed({
                    if (!forcePause) {
                        Log.e("MainActivity", "Force pause before,resume now!")
                        PlayerProxy.resume()
                    }
                    // Cleared inside the delayed block, so a pause command during this session
                    // blocks only this one resume.
                    forcePause = false
                }, 500)
            }
            musicPausedByVoice = false
        }

        override fun onWakeup(): String? {
            val scene = SceneManager.getTopScene()
            // The default tip needs a top scene that wants default tips and is not a custom alert.
            // getTopScene is queried a second time for the alert check.
            if (scene != null && scene.isDefaultTips) {
                val topScene = SceneManager.getTopScene()
                if (topScene != null && !topScene.isCustomAlert) {
                    AlertService.showDefaultVoiceTips(this@BaseVoiceActivity)
                }
            }
            // The 500 ms delay gives playback state time to settle before the check. Only music
            // that is still playing is paused and marked for resuming on sleep.
            mainHandler.postDelayed({
                if (PlayerProxy.isPlaying) {
                    Log.e("MainActivity", "Still has music playing, force pause!")
                    PlayerProxy.pause()
                    musicPausedByVoice = true
                }
            }, 500)
            return null
        }
    }

    companion object

}
