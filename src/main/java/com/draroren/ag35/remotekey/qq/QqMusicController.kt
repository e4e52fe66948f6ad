/*
 * Controls the QQ Music app through its AIDL third-party API. It binds to the music service, runs
 * a handshake and caller verification, gets an openId/openToken pair, then sends playback,
 * playlist, favourite and search commands and reports results through PlaybackCallback,
 * ResponseCallback and AuthCallback. Binding is retried by bindWhenReady and bindQQ2, which both
 * count in bindAttempts. onServiceConnected starts sayHi, and handleCommonReturn reads each reply
 * code, moves userCancelState between its values and may start verification or login. A
 * "callback_verify_notify" broadcast feeds the outcome of that outside flow back into the same
 * state, and a Timer shared by all instances advances the play position between state events.
 */
package com.draroren.ag35.remotekey.qq

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.widget.Toast
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.draroren.ag35.remotekey.qq.auth.AuthCrypto
import com.tencent.qqmusic.third.api.contract.CommonCmd
import com.tencent.qqmusic.third.api.contract.Data
import com.tencent.qqmusic.third.api.contract.IQQMusicApi
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback
import com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener
import org.json.JSONObject
import org.json.JSONTokener
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * The class is its own ServiceConnection: bindService passes this, so onServiceConnected and
 * onServiceDisconnected are where the binder arrives and where teardown starts.
 */
class QqMusicController(mContext: Context) : ServiceConnection {

    companion object {
        /**
         * Lives in the companion, so all instances share one timer; startProgressTimer on any
         * instance cancels whatever task another instance had scheduled.
         */
        private var refreshTimer: Timer? = null
        @JvmField
        var boundPackageName = ""
    }

    /**
     * Bound to the main looper in init; every delayed retry and most toasts go through it, so
     * those run on the main thread even when they were posted from a binder or pool thread.
     */
    lateinit var mainHandler: Handler
    /**
     * Counts failed sayHi handshakes. Values above 8 mean the handshake has given up; the receiver
     * writes 9 to force that give-up branch, and resetState, the "login success" broadcast and
     * checkFavourite set it back to 0.
     */
    var playRetryCount = 0
    /**
     * Set true by a state event 4 and false by isPlayingState when the state counts as playing;
     * while it is true, resumeMusic does nothing.
     */
    var resumed = false

    private var appContext: Context
    private var appInstalled = false //检查qq是否安装
    private var musicApi: IQQMusicApi? = null
    /**
     * True only between onServiceConnected and release; commands that find it false go through
     * bindWhenReady instead of calling musicApi.
     */
    var serviceConnected = false
    /**
     * Shared retry budget for bindWhenReady and bindQQ2. Most command replies set it back to 0, so
     * it only climbs while commands keep failing to reach a ready service.
     */
    var bindAttempts = 0
    /**
     * Whether the last verifyCaller call returned 0; handleCommonReturn calls verifyCaller again
     * on code 5 while this is false.
     */
    private var callerVerified = false
    /**
     * True once loginQQMusic returned code 0, which keeps the code-7 branch from opening the login
     * page again; several paths clear it, one after a 2 s delay.
     */
    private var qqLoginDone = false

    /**
     * One-shot switch: when set, the next release skips the code -100 report, then release clears
     * it again.
     */
    var skipDisconnectNotify: Boolean = false
    private var openId: String? = null
    private var openToken: String? = null
    private var playState = 0
    private var currentPlayTime = 0L
    private var duration = 0L
    private var commonCode = 0
    private var playbackCallback: PlaybackCallback? = null

    private var service: IBinder? = null
    var authCallback: AuthCallback? = null

    var authRetryCount = 0
    private var statusMessage = ""
    var serviceAvailable = true
    // 连接与授权状态
    var userCancelState = 1
    private var receiverRegistered = false

    /**
     * Retry gate for commands that found the service not ready; finishBlock normally reruns that
     * command, so the command, this method and the post form a loop bounded by bindAttempts. If
     * the app check or version check fails, finishBlock is not run and the command is dropped; the
     * same happens when the service is not connected and userCancelState is not 1.
     */
    fun bindWhenReady(
        finishBlock: () -> Unit) {
        // 检查QQ音乐是否已安装
        appInstalled = isAppInstalled(appContext, "") //检查qq是否安装

        if(!appInstalled){
            return
        }

        // 检查QQ音乐版本是否可用
        if(!isAppVersionOk(appContext, "")){
            return
        }
        // Attempts 0 to 8 retry; from 9 on, the method stops binding and only shows the restart
        // toast.
        if (bindAttempts <= 8) {
            // Attempt counts 0 and 1 rerun the command after 20 ms. If the service is already
            // connected at this count, nothing is posted and the count still goes up.
            if (bindAttempts <= 1) {
                ++bindAttempts;
                if(!serviceConnected && userCancelState == 1) {
                    Log.d("", "bind" + bindQQService())
                    statusMessage = ""
                    mainHandler!!.postDelayed(
                        Runnable {
                            Log.d(
                                "",
                                bindAttempts.toString() + "尝试，未认证成功"
                            )
                            finishBlock.invoke()
                        }, 20
                    )
                }
            } else {
                // Later attempts bind again and wait 500 ms, which gives onServiceConnected and
                // sayHi time to run before the command checks again.
                if(!serviceConnected && userCancelState ==1) {
                    bindAttempts++;
                    Log.d("", "bind" + bindQQService())
                    statusMessage = ""
                    mainHandler!!.postDelayed(
                        Runnable {
                            Log.d(
                                "",
                                bindAttempts.toString() + "尝试，未认证成功"
                            )
                            finishBlock.invoke()
                        }, 500
                    )
                }else{
                    // Bound, but the handshake has not yet moved the state off 1: no new bind,
                    // just rerun the command after 500 ms to see whether sayHi has finished.
                    if(serviceConnected && userCancelState ==1) {
                        bindAttempts++;
                        mainHandler!!.postDelayed(
                            Runnable {
                                Log.d(
                                    "",
                                    bindAttempts.toString() + "尝试，未认证成功"
                                )
                                finishBlock.invoke()
                            }, 500
                        )
                    }
                }
            }
        } else {
            // Budget spent. serviceAvailable goes false only if no connection exists, and a toast
            // asks for an app restart.
            if(!serviceConnected) {
                serviceAvailable = false
            }
            mainHandler!!.postDelayed(Runnable {
                Toast.makeText(appContext, statusMessage + "请重启应用再试", 0).show()
            }, 20)
            // Only the calls that see counts 9 and 10 schedule a reset to 0 after 60 s. Later
            // calls push the count higher with no reset pending, so only a successful reply or
            // resetState brings it back.
            if(bindAttempts <= 10) {
                mainHandler!!.postDelayed(Runnable {
                    bindAttempts = 0
                }, 60000)
            }
            bindAttempts++;
        }
    }


    // 接收授权回调广播
    private val loginReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles the result broadcast of the external verify/login flow. The extra is read as
        // Any?, so a value that is not one of the compared strings falls into the last branch. "0"
        // and "login success" return early; every other case ends by reporting failure to
        // authCallback.
        override fun onReceive(context: Context?, intent: Intent?) {
            var broadcast = intent?.extras?.get("")
            Log.d("", "来自广播接收$broadcast")

            // "0": state goes to 2, and the login flag clears after 2 s so a later code 7 can open
            // login again. If the handshake had already given up (count above 8), listeners are
            // re-registered and sayHi restarts with the count set back to 0.
            if(broadcast == "0") {
                userCancelState = 2
                mainHandler!!.postDelayed(Runnable({
                    qqLoginDone = false
                }), 2000)
                if(playRetryCount >8 ) {
                    registerEventListeners({
                    })
                    if (userCancelState != -2) {
                        playRetryCount = 0;
                        sayHi()
                    }

                }
                return
            }else if(broadcast == "-2"){
                playRetryCount = 9;
                userCancelState =-2
            }else if(broadcast == "login error"){
                userCancelState =-3
                playRetryCount = 9;
            }else if(broadcast == "login success"){
                qqLoginDone = false
                userCancelState =3
                playRetryCount = 0;
                bindAttempts = 0
                return
            }else{
                userCancelState = -2
            }

            authCallback?.onAuthResult(false)

        }
    }

    /**
     * Callback the music app calls for the three registered events, on a binder thread. Its two
     * effects are reloading the playlist and storing playState, which the progress timer reads.
     */
    private val eventListener: IQQMusicApiEventListener.Stub = object : IQQMusicApiEventListener.Stub() {
        @Throws(RemoteException::class)
        override fun onEvent(
            eventName: String,
            data: Bundle
        ) {
                when (eventName) {
                    "API_EVENT_PLAY_SONG_CHANGED" -> {
                        Log.d("", "")

                    }
                    "API_EVENT_PLAY_LIST_CHANGED" -> {  //切换歌曲列表
                        Log.d("", "")
                        // A playlist change reloads the list and reports it through
                        // onPlayListResult under this touch type.
                        getPlayList("TOUCH_TYPE_TOUCH_SCREEN")

                    }
                    "API_EVENT_PLAY_STATE_CHANGED" -> {  //监听播放状态切换变化
                        playState = data.getInt("playState")
                        // Only states 4, 5 and 6 trigger a full refresh with needCheckListChange
                        // "0"; the stored playState changes for every state, so the timer stops
                        // counting as soon as the state is anything but 4.
                        if (playState == 4 || playState == 5 || playState == 6) {
                            if(playState == 4) {
                                resumed =true
                                Log.d("Kai ifIsresumeing", resumed.toString())
                            }
                            syncCurrentPlayInfo("0");
                            Log.d("", "" + playState)
                        }
                    }
                }
            }
    }

    /**
     * The receiver is registered at construction on the application context. release unregisters
     * it and onServiceConnected registers it again, so a controller that reconnects after release
     * gets broadcasts again.
     */
    init {
        // 保存上下文
        this.appContext = mContext
        mainHandler = Handler(Looper.getMainLooper())
        val intentFilter = IntentFilter()
        intentFilter.addAction("callback_verify_notify")
        this.appContext.applicationContext.registerReceiver(loginReceiver, intentFilter)
        receiverRegistered = true
        Log.d("", "已经注册接收器")
    }

    private val folderList = ArrayList<Data.FolderInfo>()
    private var songList = ArrayList<Data.Song>()

    /**
     * A null or empty name returns false with no lookup. GET_UNINSTALLED_PACKAGES also finds
     * packages that were uninstalled but kept their data.
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        if (packageName == null || packageName == "") return false
        val pm = context.packageManager
        try {
            pm.getApplicationInfo(
                packageName,
                PackageManager.GET_UNINSTALLED_PACKAGES
            )
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /**
     * Passes when the installed versionCode is at least 1200. For example, 1199 fails and 1200
     * passes; a package that is not found logs its stack trace and fails.
     */
    fun isAppVersionOk(context: Context, packageName: String): Boolean {
        if (packageName.isEmpty()) return false
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if
            (packageInfo != null) {
            val versionCode = packageInfo.versionCode
            Log.d("", packageInfo.versionName + "||" + packageInfo.versionCode)
            return versionCode >= 1200
        }
        return false
    }

    /**
     * Self-scheduling bind loop used by the auth flow. Each call while unbound binds again and
     * checks 550 ms later; the chain ends as soon as serviceConnected is true. Counts 0 to 8 allow
     * nine binds. At 9 the else branch waits 1.5 s and, if still unbound, reports failure, sets
     * state -2 and resets the count.
     */
    fun bindQQ2() {
        appInstalled = isAppInstalled(appContext, "") //检查qq是否安装
        if(!appInstalled){
            authCallback?.onAuthResult(false)
            return
        }
        if (!isAppVersionOk(appContext, "")) {   //检查版本号是否OK
            authCallback?.onAuthResult(false)
            return
        }
        if (bindAttempts <= 8) {
            ++bindAttempts;
            Log.d("", "bindQQ" + bindAttempts + serviceConnected)
            if(!serviceConnected) {

                var bind = bindQQService()
                // If bindService refuses, caller verification is tried at once so the music app
                // side can be reached while the next attempt is scheduled.
                if (!bind) {
                    verifyCaller()
                    Log.d("", "bindQQ() !bind")
                }
                Log.d("", "bind" + bind)
                statusMessage = ""
                mainHandler!!.postDelayed(Runnable {
                    if(!serviceConnected) {
                        bindQQ2()
                    }
                }, 550)
            }
        } else {
            serviceAvailable = false
            mainHandler!!.postDelayed(Runnable {
                if(!serviceConnected) {
                    Toast.makeText(appContext, statusMessage + ",QQ绑定服务超时", Toast.LENGTH_LONG).show()
                    authCallback?.onAuthResult(false)
                    userCancelState = -2
                    bindAttempts =0
                }
            }, 1500)
        }
    }

    /**
     * bind qq音乐服务
     */
    private fun bindQQService(): Boolean {
        // Starting the music process is a blocking SDK call, so it runs on the pool thread. The
        // bind below does not wait for it, and a bind that returns true only means
        // onServiceConnected should follow later.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(Runnable{

            var startQQMusicService: Int = CommonCmd.startQQMusicProcess(appContext, appContext.packageName)
            Log.d("", appContext.packageName+"   "+startQQMusicService)
        })

        val intent = Intent("com.tencent.qqmusic.third.api.QQMusicApiService")
        intent.setPackage("")
        return appContext.bindService(intent, this, Context.BIND_AUTO_CREATE)
    }

    /**
     * Sets -2 before release so that resetState inside release turns it into 1. Example: -2
     * becomes 1, so the next command sees state 1 and goes through bindWhenReady.
     */
    override fun onServiceDisconnected(name: ComponentName?) {

        Log.d("", "onServiceDisconnected")
        userCancelState = -2
        release()

    }

   /**
    * Returns -1000 when there is no api or no reply bundle; otherwise the "data" int of the reply.
    * RemoteException from execute is not caught here.
    */
   fun getLoginState():Int {
       val loginState = musicApi?.execute("getLoginState", null)?.getInt("data")
       Log.d("", ""+loginState)
       return loginState ?: -1000
   }
    /**
     * Order matters: the receiver is registered again in case release removed it, the binder is
     * wrapped, CommonCmd is initialised, the flags go true, and only then does sayHi start the
     * handshake, because sayHi needs musicApi to be set.
     */
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = binder;
        if(!receiverRegistered) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("callback_verify_notify")
            appContext.applicationContext.registerReceiver(loginReceiver, intentFilter)
            receiverRegistered = true
        }
        musicApi = IQQMusicApi.Stub.asInterface(binder)
        statusMessage = ""
        Log.d("", "service has connected");
        CommonCmd.init("phone");
        serviceAvailable = true
        serviceConnected = true
        sayHi()
    }

    /**
     * Handshake with the music app. If more than 8 retries have already failed, it gives up: a
     * toast shows the state, state 1 becomes -2, and authCallback gets false. Otherwise it sends
     * the request on a pool thread and reads the reply through handleCommonReturn.
     */
    fun sayHi() {
        try {
            Log.d("", "sayHi ")
            if(playRetryCount >8){
                Log.d("",userCancelState.toString())
                Toast.makeText(appContext, userCancelState.toString(),Toast.LENGTH_LONG).show()
                playRetryCount =9;
                if(userCancelState == 1) {
                    userCancelState = -2
                }
                authCallback?.onAuthResult(false)
                return
            }
            // The handshake request carries sdkVersionCode 10000 and platformType "phone".
            val request = Bundle()
            request.putInt("sdkVersionCode", 10000)
            request.putString("platformType", "phone")
            AsyncTask.THREAD_POOL_EXECUTOR.execute(Runnable {
                // The call runs on the pool thread, outside the try around it. A music app that
                // dies meanwhile ends the handshake; onServiceDisconnected follows.
                val response = try {
                    musicApi?.execute("", request)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    return@Runnable
                }
                Log.d("", "" + response?.getInt("code"))
                // Despite its name, true here means handleCommonReturn accepted the reply; false
                // covers codes 5, 7, 2 and a null reply.
                val ifReturnFail = handleCommonReturn(response)
                if (ifReturnFail) {
                    registerEventListeners({})
                    // handleCommonReturn has just moved state 1 to 2 when it accepted the reply.
                    // Auth is requested only if no openId/openToken pair is stored: the retrying
                    // variant when someone listens on authCallback, otherwise a plain request
                    // whose result is ignored.
                    if (userCancelState == 2) {
                        if (openId == null || openToken == null || openId!!.isEmpty() || openToken!!.isEmpty()) {
                            if(authCallback!=null) {
                                Log.d("", "needStartAIDLAuth is not null")
                                requestAuthWithRetry()
                            }else{
                                requestAuth{}
                            }
                        }

                        // On an accepted handshake the retry count resets, and the player state is
                        // pushed with needCheckListChange "2".
                        playRetryCount = 0
                        syncCurrentPlayInfo("2")
                    }
                } else {
                    // Retries once a second while the count is at most 8. The count goes 1 to 9,
                    // and the call made at 9 takes the give-up branch at the top.
                    if (playRetryCount <= 8) {
                        playRetryCount++
                        mainHandler!!.postDelayed(
                            Runnable {
                                Log.d("", "" + playRetryCount)
                                // Integer division: counts 1 to 3 give 0, so callerVerified clears
                                // and the next code 5 verifies again. From 4 on the flag is kept.
                                if (playRetryCount / 4 == 0) {
                                    callerVerified = false
                                }
                                sayHi()
                            }, 1000
                        )
                    }
                }
            })
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Registers each event on its own with the same stub, then restarts the progress timer, so
     * each call replaces the running timer task. finishBlock runs at once on the calling thread.
     */
    private fun registerEventListeners(finishBlock: () -> Unit) {
        musicApi?.registerEventListener(
            listOf("API_EVENT_PLAY_SONG_CHANGED"), eventListener
        )
        musicApi?.registerEventListener(
            listOf("API_EVENT_PLAY_LIST_CHANGED"), eventListener
        )
        musicApi?.registerEventListener(
            listOf("API_EVENT_PLAY_STATE_CHANGED"), eventListener
        )
        startProgressTimer()
        finishBlock.invoke()
    }

    /**
     * Full teardown, in order: counters and state reset, credentials dropped, timer stopped, code
     * -100 reported unless suppressed, listeners unregistered, api dropped, service unbound,
     * receiver removed.
     */
    fun release() {

        Log.d("", "触发onDestroy")

        resetState()
        statusMessage = "断开QQ音乐连接"
        openToken = null
        openId = null
        stopProgressTimer()
        if (!skipDisconnectNotify) {
            val result: HashMap<String, Any> = HashMap<String, Any>()
            result["code"] = -100
            playbackCallback?.onPlaybackInfo(result)
        }
        skipDisconnectNotify = false
        // Unregistering talks to the remote side, which may already be dead; any failure is
        // swallowed so the rest of the teardown still runs.
        try {
            musicApi?.unregisterEventListener(
                listOf("API_EVENT_PLAY_SONG_CHANGED"), eventListener
            )
            musicApi?.unregisterEventListener(
                listOf("API_EVENT_PLAY_LIST_CHANGED"), eventListener
            )
            musicApi?.unregisterEventListener(
                listOf("API_EVENT_PLAY_STATE_CHANGED"), eventListener
            )
        } catch (ignored: Throwable) {
        }
        musicApi = null

        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the flag check; clearing serviceConnected makes commands route through bindWhenReady.
        if (serviceConnected) {
            appContext.unbindService(this)
            boundPackageName = ""
            serviceConnected = false
        }



        // unregisterReceiver throws for a receiver that is not registered, so the flag keeps
        // repeated release calls from throwing.
        if (receiverRegistered) {
            appContext.applicationContext.unregisterReceiver(loginReceiver)
            receiverRegistered = false
        }
    }


    /**
     * Resets the counters and flags and softens terminal states: -2 becomes 1 and -3 becomes 2.
     * Example: after a login error (-3) the state returns to 2, so commands keep running without a
     * new handshake. States 1, 2 and 3 are left unchanged.
     */
    fun resetState() {


        playState=0; currentPlayTime =0L
        duration =0
        bindAttempts =0
        if(userCancelState == -2) {
            userCancelState = 1
        }
        if(userCancelState == -3) {
            userCancelState = 2
        }
        qqLoginDone =false
        callerVerified =false
        playRetryCount =0

    }


    /**
     * Reads a reply's code and adjusts state; returns true only for a non-null reply whose code is
     * not 5, 7 or 2. Every async callback in this class except fetchFolderList calls it first, so
     * any reply can move userCancelState.
     */
    private  fun handleCommonReturn(response: Bundle?): Boolean {
        return if (response != null) {
                commonCode = response.getInt("code")
                Log.d(
                    "",
                    "commonOpen:" + commonCode + "  userCancel:" + userCancelState
                )
                // Code 5 verifies the caller if not yet verified. From state 2 it drops to 1 and
                // verifies again, which sends commands back through bindWhenReady until a later
                // reply lifts the state.
                if (commonCode == 5) { //请重新鉴权
                    if(!callerVerified) {
                        verifyCaller()
                    }
                    if(userCancelState ==2 ){
                        userCancelState = 1
                        verifyCaller()
                    }
                    return false
                } else if (commonCode == 7) {
                    Log.d(
                        "",
                        callerVerified.toString() + "" + qqLoginDone + "" + userCancelState
                    )
                    // Code 7 in state 2 opens the login page once, until qqLoginDone is cleared.
                    if (!qqLoginDone && userCancelState == 2) {
                        // 主动出现qq页
                        val loginQQMusic2 = CommonCmd.loginQQMusic(appContext, "qqmusicapidemo://xxx");
                        qqLoginDone = loginQQMusic2.getInt("code") == 0
                        Log.d("", "正常触发登录" + loginQQMusic2.getInt("code"))
                    }
                    // Code 7 in state 3 drops to 2 and opens login whatever qqLoginDone says. A
                    // later code 7 is then held back by qqLoginDone until something clears it.
                    if (
                        userCancelState == 3) {
                        userCancelState = 2
                            val loginQQMusic2 = CommonCmd.loginQQMusic(appContext, "qqmusicapidemo://xxx");
                            qqLoginDone = loginQQMusic2.getInt("code") == 0
                            Log.d("", "检测应当触发登录" + loginQQMusic2.getInt("code"))

                    }
                    return false
                } else if (commonCode == 2) {
                    return false
                } else {
                    // Any other code counts as accepted and lifts state 1 to 2; other states are
                    // kept. Example: handshake reply code 0 in state 1 gives state 2 and returns
                    // true.
                    if(userCancelState ==1 ){
                        userCancelState = 2
                    }

                    true
                }
            } else {
                Log.d("", "commonOpen: p0 ==null")
                false
            }
    }

    /**
     * Sends the current time in milliseconds, encrypted by AuthCrypto, together with the app
     * package name and callback URI. A return value of 0 marks the caller as verified.
     */
    fun verifyCaller() {
        val encryptString: String =
            AuthCrypto.encrypt(System.currentTimeMillis().toString())
        var i: Int = CommonCmd.verifyCallerIdentity(
            appContext,
            "YOUR_APP_ID",
            appContext.packageName,
            encryptString,
            "qqmusicapidemo://xxx"
        );
        callerVerified = i == 0;
        Log.d("", "rpc_verifyRequest:" + callerVerified + userCancelState)

    }

    /**
     * Public version of the code-7 login branch: it opens the login page only in state 2, and only
     * when no earlier call has already got code 0.
     */
    fun loginQQ(){
        if (!qqLoginDone && userCancelState == 2) {
            val loginQQMusic2 = CommonCmd.loginQQMusic(appContext, "qqmusicapidemo://xxx");
            qqLoginDone = loginQQMusic2.getInt("code") == 0
            Log.d("", "loginQQ" + loginQQMusic2.getInt("code"))
        }
    }

    @Throws(RemoteException::class)
    private fun requestAuth(callback: (Boolean) -> Unit) {
        val encryptString: String =
            AuthCrypto.encrypt(System.currentTimeMillis().toString())
        val request = Bundle()
        request.putString("encryptString", encryptString)
        musicApi?.executeAsync(
            "requestAuth",
            request,
            object  : IQQMusicApiCallback.Stub() {
                @Throws(RemoteException::class)
                override fun onReturn(response: Bundle) {
                    handleCommonReturn(response)
                    val code = response.getInt("code")
                    Log.d("", "授权" + "startAIDLAuth" + code)
                    var authSuccess = false
                    if (code == 0) {
                        var encryptString = response.getString("encryptString")
                        var json = AuthCrypto.decrypt(encryptString)
                        if (json == null) {
                            authSuccess = false
                        } else {
                            var jsonObject: JSONObject = JSONTokener(json).nextValue() as JSONObject
                            var rspSign: String = jsonObject.getString("sign")
                            var nonce: String = jsonObject.getString("nonce")
                            authSuccess = AuthCrypto.verifySign(rspSign, nonce)
                            if (authSuccess) {
                                openId = jsonObject.getString("openId");
                                openToken = jsonObject.getString("openToken");
                                var expireTime: String = jsonObject.getString("expireTime");
                            }
                        }
                        callback(authSuccess)

                    } else {
                        callback(false)
                    }
                }
            })
    }

    /**
     * Like requestAuth, but the outcome goes to authCallback and code 7 is retried. Failures set
     * state -2, except when retries run out, which sets -3.
     */
    fun requestAuthWithRetry() {

        try {
            val encryptString: String =
                AuthCrypto.encrypt(System.currentTimeMillis().toString())
            val request = Bundle()
            request.putString("encryptString", encryptString)
            musicApi?.executeAsync(
                "requestAuth",
                request,
                object  : IQQMusicApiCallback.Stub() {
                    @Throws(RemoteException::class)
                    override fun onReturn(response: Bundle) {
                        handleCommonReturn(response)
                        val code = response.getInt("code")
                        Log.d("", "" + code)
                        var authSuccess = false
                        if (code == 0) {
                            var encryptString = response.getString("encryptString")
                            var json = AuthCrypto.decrypt(encryptString)
                            if (json == null) {
                                authSuccess = false
                            } else {
                                var jsonObject: JSONObject = JSONTokener(json).nextValue() as JSONObject
                                var rspSign: String = jsonObject.getString("sign")
                                var nonce: String = jsonObject.getString("nonce")
                                authSuccess = AuthCrypto.verifySign(rspSign, nonce)
                                if (authSuccess) {
                                    openId = jsonObject.getString("openId");
                                    openToken = jsonObject.getString("openToken");
                                    var expireTime: String = jsonObject.getString("expireTime");
                                }
                            }
                            // With code 0 and no authCallback, nothing is reported, though the
                            // credentials are still stored on success.
                            if (authCallback != null) {
                                if(!authSuccess){
                                    userCancelState = -2
                                }
                                    authCallback?.onAuthResult(authSuccess)
                            }
                        } else if (code == 7 && userCancelState != -2 && userCancelState != -3) {
                            // 未登录时最多重试 4 次
                            if(authRetryCount <= 3) {
                                authRetryCount++;
                                mainHandler!!.postDelayed(
                                    Runnable{
                                        requestAuthWithRetry()
                                    },1000
                                )
                            }else{
                                authRetryCount = 0;
                                userCancelState = -3
                                authCallback?.onAuthResult(authSuccess)
                            }
                        } else {
                            // Any other code, including 7 once the state is -2 or -3, reports
                            // false, sets -2 and allows login to be opened again.
                            userCancelState = -2
                            qqLoginDone =false
                            authCallback?.onAuthResult(authSuccess)
                        }
                    }
                })
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Collects the current track, state and position on a pool thread and reports them through
     * onPlaybackInfo. If unbound, it queues itself through bindWhenReady. needCheckListChange is
     * passed on unchanged in the result map.
     */
    fun syncCurrentPlayInfo(needCheckListChange: String) {
        Log.d("", "syncCurrentPlayInfo" + serviceConnected+needCheckListChange)
        AsyncTask.THREAD_POOL_EXECUTOR.execute(Runnable {
            if (!serviceConnected) {
                Log.d("", "获取当前播放"+"false"+needCheckListChange)
                bindWhenReady {
                    syncCurrentPlayInfo(needCheckListChange)
                }
            } else {

                var currentSongData: String? = null
                try {
                    val currentSong = musicApi?.execute("getCurrentSong", null)
                    currentSongData = currentSong?.getString("data")
                } catch (ignored: Throwable) {
                }
                Log.d("", "获取当前播放:" + currentSongData)
                // A missing, empty or literal "null" song string means no track, so nothing is
                // reported and bindAttempts is kept.
                if (currentSongData != null && currentSongData.isNotEmpty() && currentSongData != "null") {
                    val jsonParser = JsonParser()
                    val element = jsonParser.parse(currentSongData)
                    val song = element.asJsonObject
                    val params: HashMap<String, Any> = HashMap()
                    params["currentTrack"] = song
                    val response1 = musicApi?.execute("getPlaybackState", null)
                    playState = response1?.getInt("data") ?: 0
                    val response2 = musicApi?.execute("getCurrTime", null)
                    // Times come in milliseconds and are stored as whole seconds; integer division
                    // truncates, e.g. 215900 ms becomes 215 s.
                    currentPlayTime = (response2?.getLong("data") ?: 0)/1000
                    val response3 = musicApi?.execute("getTotalTime", null)
                    duration = (response3?.getLong("data") ?: 0)/1000
                    params["curPlayState"] = isPlayingState(currentSongData, playState).toString()
                    params["duration"] = duration.toString()
                    params["CurrentPlayTime"] = currentPlayTime.toString()
                    Log.d("", "获取当前播放秒:" + duration + "------"+ currentPlayTime)
                    params["source"] = "QQ"
                    params["needCheckListChange"] = needCheckListChange
                    params["code"] = 0
                    // Only a state counted as playing asks for the play mode, which reaches
                    // onPlayModeChanged before the info callback below.
                    if(params["curPlayState"] == "1"){
                        fetchPlayMode()
                    }
                    playbackCallback?.onPlaybackInfo(params)
                    bindAttempts = 0

                }
            }
        })

    }

    /**
     * Returns 0 for a null or blank song string. Otherwise it returns 1 for states 1, 2, 3, 4 and
     * 10 and 0 for the rest, and a 1 also clears resumed.
     */
    private fun isPlayingState(currentSongData: String?, state: Int): Int {
        if ((currentSongData == null) || currentSongData.trim().isEmpty()
        ) {
            return 0
        } else {
            Log.d("", ""+currentSongData)

            if (state == 4 || state == 1
                || state == 2
                || state == 3
                || state == 10
            ) {
                resumed = false
                Log.d("Kai ifIsresumeing", resumed.toString())
                return 1
            }
            //播放状态外都是false
            return 0
        }
    }

    /**
     * Ticks once a second after a 1 s delay. While playState is 4, it adds one second up to
     * duration and reports both. Example: 59 of 60 reports 60/60, then stays at 60. With duration
     * 0 it keeps reporting 0/0. Reports come from the Timer thread.
     */
    private fun startProgressTimer() {
        stopProgressTimer()
        if (refreshTimer == null) {
            refreshTimer = Timer()
        }
        refreshTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (playState == 4) {
                    if (currentPlayTime < duration) {
                        currentPlayTime++
                    }
                    playbackCallback?.onProgressUpdate(currentPlayTime.toInt(), duration.toInt())
                }
            }
        }, 1000, 1000);
    }


    /**
     * A cancelled Timer cannot schedule again (schedule throws IllegalStateException), so the
     * reference is cleared and startProgressTimer creates a new one.
     */
    private fun stopProgressTimer() {
        refreshTimer?.cancel()
        refreshTimer = null
    }

    /**
     * Same pattern as the other list calls: not ready queues a rerun, otherwise it sends folderId,
     * folderType and page. This reply skips handleCommonReturn and returns the data parsed into a
     * Gson JsonArray instead of the raw string; a non-zero code returns a map holding only code.
     */
    fun fetchFolderList(musicId: String, tabType: Int, source: String, page: Int, callback: ResponseCallback) {

        if(!serviceConnected || userCancelState == 1){
            bindWhenReady {
                fetchFolderList(musicId, tabType, source, page, callback)
            }
            return
        }
        try {
            val response = Bundle()
            response!!.putString("folderId", musicId);
            response!!.putInt("folderType", tabType);
            response!!.putInt("page", page)
            musicApi?.executeAsync("getFolderList", response, object : IQQMusicApiCallback.Stub() {
                @Throws(RemoteException::class)
                override fun onReturn(response: Bundle) {
                    val code: Int = response.getInt("code")
                    if(code == 0) {
                        val albumListString = response.getString("data");
                        val jsonParser = JsonParser()
                        val element: JsonElement = jsonParser.parse(albumListString)
                        val jsonArray = element.asJsonArray
                        val ifHasMore: Boolean = response.getBoolean("hasMore");

                        val params: HashMap<String, Any> = HashMap<String, Any>()
                        params["albumList"] = jsonArray
                        params["ifHasMore"] = ifHasMore
                        params["source"] = source
                        params["code"] = code
                        callback?.onResult(params);
                    }else{
                        val params: HashMap<String, Any> = HashMap<String, Any>()
                        params["code"] = code
                        callback?.onResult(params);
                    }
                    bindAttempts =0
                }
            })
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }


    /**
     * Like fetchFolderList, but the reply goes through handleCommonReturn and the data is returned
     * as its raw JSON string under albumListString.
     */
    fun fetchSongList(musicId: String, tabType: Int, source: String,page: Int, callback: ResponseCallback) {

        if(!serviceConnected || userCancelState == 1){
            bindWhenReady {
                fetchSongList(musicId, tabType, source,page,callback)
            }
            return
        }
        try {
            val response = Bundle()
            response!!.putString("folderId", musicId);
            response!!.putInt("folderType", tabType);
            response!!.putInt("page", page)
            musicApi?.executeAsync("getSongList", response, object : IQQMusicApiCallback.Stub() {
                @Throws(RemoteException::class)
                override fun onReturn(response: Bundle) {
                    handleCommonReturn(response)
                    val code: Int = response.getInt("code")
                    if(code == 0) {
                        val albumListString = response.getString("data");
                        val ifHasMore: Boolean = response.getBoolean("hasMore");
                        val params: HashMap<String, Any> = HashMap<String, Any>()
                        params["albumListString"] = albumListString
                        params["ifHasMore"] = ifHasMore
                        params["source"] = source
                        params["code"] = code
                        callback?.onResult(params);
                    }else{
                        val params: HashMap<String, Any> = HashMap<String, Any>()
                        params["code"] = code
                        callback?.onResult(params);
                    }
                    bindAttempts =0
                }
            })
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }



    /**
     * Needs openId and openToken in addition to a ready service. If either is missing, requestAuth
     * runs first and, on success, this call reruns with the stored pair; a failed auth reports
     * code 7 to the caller.
     */
    fun fetchUserSongList(musicId: String, tabType: Int, source: String,page: Int, callback: ResponseCallback) {
        Log.d("", "用户歌曲连接" + serviceConnected + (openId == null || openToken == null || openId!!.isEmpty() || openToken!!.isEmpty()))

        if(!serviceConnected || userCancelState == 1){
            bindWhenReady {
                fetchUserSongList(musicId, tabType, source,page,callback)
            }
            return

        }else if(openId == null || openToken == null || openId!!.isEmpty() || openToken!!.isEmpty()){
            requestAuth{ isSuccess->
                if(isSuccess){
                    fetchUserSongList(musicId, tabType, source,page,callback)
                }else{
                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["code"] = 7
                    callback?.onResult(params);
                }
            }
            return
        }


        val response = Bundle()
        response!!.putString("openId", openId);
        response!!.putString("openToken", openToken);
        response!!.putString("folderId", musicId);
        response!!.putInt("folderType", tabType);
        response!!.putInt("page", page)
        musicApi?.executeAsync("getUserSongList", response, object : IQQMusicApiCallback.Stub() {
            @Throws(RemoteException::class)
            override fun onReturn(response: Bundle) {
                handleCommonReturn(response)
                val code: Int = response.getInt("code")
                Log.d("","updateUItime qq"+code)
                if(code == 0) {
                    val albumListString = response.getString("data");
                    val ifHasMore: Boolean = response.getBoolean("hasMore");

                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["albumListString"] = albumListString
                    params["ifHasMore"] = ifHasMore
                    params["source"] = source
                    params["code"] = code
                    callback?.onResult(params);
                }else{
                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["code"] = code
                    callback?.onResult(params);
                }
                bindAttempts =0
            }
        })
    }



    /**
     * Asks about a single song id and returns the first entry of the boolean array. Success also
     * sets state 3 and clears verification, login and handshake counters. The caller gets no
     * result when auth fails or when code 0 comes with a null or empty array.
     */
    fun checkFavourite(musicId: String,callback: ResponseCallback) {

        if(!serviceConnected || userCancelState == 1){
            Log.d("", "")
            bindWhenReady {
                checkFavourite(musicId,callback)
            }
            return
        }else if(openId == null || openToken == null || openId!!.isEmpty() || openToken!!.isEmpty()){
            Log.d("", "")
            requestAuth{ isSuccess->
                if(isSuccess){
                    checkFavourite(musicId,callback)
                }
            }
            return
        }

        val midList = ArrayList<String>()
        midList.add(musicId)
        val response = Bundle()
        response!!.putStringArrayList("midList", midList);
        musicApi?.executeAsync("isFavouriteMid", response, object : IQQMusicApiCallback.Stub() {
            @Throws(RemoteException::class)
            override fun onReturn(response: Bundle) {
                handleCommonReturn(response)
                val code: Int = response.getInt("code")
                Log.d("", "" +code)
                if(code == 0) {
                    val favourite = response.getBooleanArray("data");
                    if(favourite != null && favourite.isNotEmpty()) {
                        val params: HashMap<String, Any> = HashMap<String, Any>()
                        params[""] = favourite[0]
                        params["code"] = code
                        callback?.onResult(params);
                        userCancelState = 3
                        callerVerified = false
                        qqLoginDone = false
                        playRetryCount = 0
                    }
                }else{
                val params: HashMap<String, Any> = HashMap<String, Any>()
                params[""] = false
                params["code"] = code
                callback?.onResult(params);
                }
                bindAttempts =0
            }
        })
    }

    /**
     * Picks addToFavourite or removeFromFavourite from the flag. Success reports the song id,
     * source and flag through onCollectionChanged; failure reports isSuccess false and shows a
     * toast. A failed auth drops the request with no report.
     */
    fun setFavourite(musicId: String,willAddToFavourite: Boolean) {

        if(!serviceConnected ||  userCancelState == 1){
            bindWhenReady {
                setFavourite(musicId, willAddToFavourite)
            }
            return
        }else if(openId == null || openToken == null || openId!!.isEmpty() || openToken!!.isEmpty()){
            requestAuth{ isSuccess->
                if(isSuccess){
                    setFavourite(musicId, willAddToFavourite)
                }
            }
            return
        }

        val midList = ArrayList<String>()
        midList.add(musicId)
        val response = Bundle()
        response!!.putStringArrayList("midList", midList);
        val apiName = if (willAddToFavourite) "addToFavourite" else "removeFromFavourite";
        musicApi?.executeAsync(apiName, response, object : IQQMusicApiCallback.Stub() {
            @Throws(RemoteException::class)
            override fun onReturn(response: Bundle) {
                handleCommonReturn(response)
                val code: Int = response.getInt("code")
                Log.d("", "" +code)
                if(code == 0) {

                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["isSuccess"] = true
                    params["source"] = "QQ"
                    params["collectionType"] = "SONG"
                    params["musicId"] = musicId
                    params["addr"]=""
                    params[""] = willAddToFavourite
                    playbackCallback?.onCollectionChanged(params);
                }else{
                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["isSuccess"] = false
                    playbackCallback?.onCollectionChanged(params);
                    Toast.makeText(appContext, "", Toast.LENGTH_SHORT).show()
                }
                bindAttempts =0
            }
        })
    }

    /**
     * Runs a keyword search with searchType 0 and a first-page flag. A missing code reads as -1
     * and counts as failure. The data is parsed as a JSON array but returned as the raw string.
     */
    fun searchSongs(keyName: String,isFirstPageRequest: Boolean, source: String, callback:ResponseCallback) {

            if(!serviceConnected || userCancelState == 1){
                bindWhenReady {
                    searchSongs(keyName, isFirstPageRequest,source,callback)
                }
                return
            }

        val response = Bundle()
        response!!.putString("keyword", keyName);
        response!!.putInt("searchType", 0);
        response!!.putBoolean("firstPage", isFirstPageRequest)
        musicApi?.executeAsync("search", response, object : IQQMusicApiCallback.Stub() {
            @Throws(RemoteException::class)
            override fun onReturn(response: Bundle) {
                handleCommonReturn(response)
                val code: Int = response.getInt("code", -1)
                if(code == 0) {
                    val albumListString = response.getString("data");
                    val jsonParser = JsonParser()
                    val element: JsonElement = jsonParser.parse(albumListString)
                    val jsonArray = element.asJsonArray
                    val ifHasMore: Boolean = response.getBoolean("hasMore");

                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["albumListString"] = albumListString
                    params["ifHasMore"] = ifHasMore
                    params["source"] = source
                    params["code"] = code
                    callback?.onResult(params);
                }else{
                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["code"] = code
                    callback?.onResult(params);
                }
                bindAttempts =0
            }
        })
    }

    /**
     * Reports through playbackCallback.onPlayListResult rather than a per-call callback, tagged
     * with touchType; receivers must read the "openActiivty" key exactly as it is spelled, and
     * here it is always false.
     */
    fun getPlayList(touchType: String) {
        if(!serviceConnected ||  userCancelState == 1){
            bindWhenReady {
                getPlayList(touchType)
            }
            return
        }
        val response = Bundle()
        musicApi?.executeAsync("getPlayList", response, object : IQQMusicApiCallback.Stub() {
            @Throws(RemoteException::class)
            override fun onReturn(response: Bundle) {
                handleCommonReturn(response)
                val code: Int = response.getInt("code")
                val openActivity = false
                if(code == 0) {
                    val albumListString = response.getString("data");
                    val jsonParser = JsonParser()
                    val element: JsonElement = jsonParser.parse(albumListString)
                    val jsonArray = element.asJsonArray
                    val ifHasMore: Boolean = response.getBoolean("hasMore");

                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["albumListString"] = albumListString
                    params["ifHasMore"] = ifHasMore
                    params["source"] = "QQ"
                    params["touchType"] = touchType
                    params["code"] = code
                    params["openActiivty"] = openActivity
                    playbackCallback?.onPlayListResult(params);
                } else {
                    val params: HashMap<String, Any> = HashMap<String, Any>()
                    params["code"] = code
                    params["openActiivty"] = openActivity
                    playbackCallback?.onPlayListResult(params);
                }
                bindAttempts =0
            }
        })
    }

    //触屏点播歌曲
    fun playSongAtIndex(index: Int, musicIds: List<String>,touchType: String,openActivity: Boolean) {

        if(!serviceConnected || userCancelState == 1){
            bindWhenReady {
                playSongAtIndex(index, musicIds,touchType,openActivity)
            }
            return
        }
        val response = Bundle()
        val midList = ArrayList<String>();
        midList.addAll(musicIds)
        response!!.putStringArrayList("midList", midList);
        response!!.putInt("index", index);
        musicApi?.executeAsync("playSongMidAtIndex", response, object : IQQMusicApiCallback.Stub() {
            @Throws(RemoteException::class)
            override fun onReturn(response: Bundle) {
                handleCommonReturn(response)
                val code: Int = response.getInt("code")
                Log.d("", "sss"+code)
                val params: HashMap<String, Any> = HashMap<String, Any>()
                params["code"] = code
                params["openActiivty"] = openActivity
                playbackCallback?.onPlayListResult(params);

                bindAttempts =0
            }
        })
    }


    /**
     * Synchronous binder call on the caller's thread. A missing reply counts as code 0, and only
     * code 1030 shows a toast; other failures are silent.
     */
    fun skipToPrevious() {
        if(!serviceConnected ||  userCancelState == 1){
            bindWhenReady {
                skipToPrevious()
            }
            return
        }

        val response = musicApi?.execute("skipToPrevious",null)
        var code = response?.getInt("code") ?: 0
        Log.d("", ""+code)
        if(code != 0){
            if(code == 1030){
                Toast.makeText(appContext, "该歌曲为VIP曲目只能试听片段:"+code, Toast.LENGTH_SHORT).show()
            }
        }
        bindAttempts =0
    }

    fun skipToNext() {
        if(!serviceConnected ||  userCancelState == 1){
            bindWhenReady {
                skipToNext()
            }
            return
        }

        val response = musicApi?.execute("skipToNext",null)
        var code = response?.getInt("code") ?: 0
        if(code != 0){
            if(code == 1030){
                Toast.makeText(appContext, "该歌曲为VIP曲目只能试听片段:"+code, Toast.LENGTH_SHORT).show()
            }
        }
        bindAttempts =0
    }

    /**
     * progress is a fraction of the track, read with toFloat, so it must be numeric. Example:
     * "0.5" with total 200000 ms and current 30000 ms gives target 100000 and diff 70000, so
     * seekForward by 70000 ms; a negative diff uses seekBack by its absolute value.
     */
    fun seekTo(progress: String) {
        if (!serviceConnected || userCancelState ==1) {
            bindWhenReady {
                seekTo(progress)
            }
            return
        }

            val response = musicApi?.execute("getCurrTime", null )
            val currentTime = response?.getLong("data") ?: 0;
            val response2 = musicApi?.execute("getTotalTime", null )
            val totalTime = response2?.getLong("data") ?: 0;
            val targetTime = (progress.toFloat() * totalTime).toLong();
            val diff = targetTime - currentTime;
            val apiName = if (diff > 0) "seekForward" else "seekBack";
            val seekRequest = Bundle()
            var time = abs(diff)
            seekRequest.putLong("time", time.toLong())
            Log.d("", "time"+time)

            val response3 = musicApi?.execute(apiName, seekRequest)
            val code = response3?.getInt("code")
            // A null code (no api) also differs from 0, so it shows the toast as well.
            if(code != 0) {
                Toast.makeText(appContext, "暂不支持快进快退", Toast.LENGTH_LONG).show()
            }
            bindAttempts =0
    }

    /**
     * Any reply other than code 0 shows the code in a toast, including "null" when there is no
     * api.
     */
    fun pauseMusic() {
        Log.d("", "pauseMusic")

        if(!serviceConnected || userCancelState ==1){
            bindWhenReady {
                pauseMusic()
            }
            return

        }
            val response = Bundle()
            val response2 = musicApi?.execute("pauseMusic", response)
            val code: Int? = response2?.getInt("code")
            if (code != 0) {
                Toast.makeText(appContext, "" + code, Toast.LENGTH_LONG).show()
            }
        bindAttempts =0

    }




    /**
     * Does nothing while resumed is true, i.e. after a state 4 event and before isPlayingState
     * clears it. Code 100 falls back to playMusic; 0 and 1030 stay silent, and any other code
     * shows a toast.
     */
    fun resumeMusic() {
        Log.d("Kai ifIsresumeing", resumed.toString())
        if(!resumed) {
            Log.d("",""+serviceConnected + ""+userCancelState)
            if(!serviceConnected || userCancelState ==1){
                bindWhenReady {
                    resumeMusic()
                }
                return

            }

                val response = Bundle()
                val response2 = musicApi?.execute("resumeMusic", response)
                val code: Int? = response2?.getInt("code")
                Log.d("Kai ifIsresumeing", resumed.toString())
                Log.d("", ""+code)
                if (code == 100) {
                    playMusic()
                } else if (code != 0 && code != 1030) {
                    Toast.makeText(appContext, "播放当前曲目失败，错误码：" + code, Toast.LENGTH_LONG).show()

                }
                bindAttempts = 0
            }

    }


    /**
     * Code 100 is passed to onPlaybackInfo as a map holding only that code; other non-zero
     * results, null included, show a toast.
     */
    fun playMusic() {
        if(!serviceConnected || userCancelState ==1){
            bindWhenReady {
                playMusic()
            }
            return
        }

            val response = Bundle()
            val response2 = musicApi?.execute("playMusic", response)
            val code: Int? = response2?.getInt("code")
            if (code == 100) {
                val params: HashMap<String, Any> = HashMap<String, Any>()
                params["code"] = code
                playbackCallback?.onPlaybackInfo(params)
            } else if (code != 0) {
                Toast.makeText(appContext, "播放当前曲目失败，错误码：" + code, Toast.LENGTH_LONG).show()

            }
            bindAttempts = 0
    }


    /**
     * Only code 0 reaches onStopped; failures and a missing reply are silent.
     */
    fun stopMusic() {
        if(!serviceConnected || userCancelState ==1){
            bindWhenReady {
                stopMusic()
            }
            return

        }
            val response = Bundle()
            val response2 = musicApi?.execute("stopMusic", response)
            val code: Int? = response2?.getInt("code")
            if (code == 0) {

                val params: HashMap<String, Any> = HashMap<String, Any>()
                params["code"] = code
                playbackCallback?.onStopped(params)
            }
        bindAttempts = 0

    }

    /**
     * Reads the mode as a plain int and passes it to onPlayModeChanged only on code 0; a missing
     * "data" gives 0. It can be called from the pool thread via syncCurrentPlayInfo.
     */
    fun fetchPlayMode() {
        if(!serviceConnected ||  userCancelState ==1){
            bindWhenReady {
                fetchPlayMode()
            }
            return
        }
            val response = Bundle()
            val response3 = musicApi?.execute("getPlayMode", response)
            val code = response3?.getInt("code")
            if (code == 0) {
                val modeValue = response3?.getInt("data") ?: 0
                playbackCallback?.onPlayModeChanged(modeValue)
            }
            bindAttempts =0
    }


    /**
     * After a successful set, the mode is read back so that onPlayModeChanged reports the music
     * app's current value; failure shows the whole reply bundle in a toast.
     */
    fun setPlayMode(playMode: Int) {
        if(!serviceConnected || userCancelState ==1){
            bindWhenReady {
                setPlayMode(playMode)
            }
            return

        }
                val request = Bundle()
                request.putInt("playMode", playMode)
            Log.d("", "mode:"+playMode)

                val response3 = musicApi?.execute("setPlayMode", request)
                val code = response3?.getInt("code")
                if (code == 0) {
                    fetchPlayMode()
                } else {
                    Toast.makeText(appContext, "" + response3, Toast.LENGTH_LONG).show()
                }
        bindAttempts =0
    }

    fun setPlaybackCallback(callback: PlaybackCallback) {
        playbackCallback = callback
    }

    /**
     * Called from several threads: progress from the Timer thread, play info from the pool thread
     * or the thread that calls release, and list and favourite results from binder threads.
     */
    interface PlaybackCallback {
        fun onPlayModeChanged(mode: Int)

        fun onProgressUpdate(currentTime: Int, totalTime: Int)

        /**
         * Receives both track snapshots with code 0 and the code -100 disconnect report, and
         * playMusic sends code 100 here too; the code key tells them apart.
         */
        fun onPlaybackInfo(info: HashMap<String, Any>)

        fun onStopped(info: HashMap<String, Any>)

        fun onPlayListResult(info: HashMap<String, Any>)

        fun onCollectionChanged(info: HashMap<String, Any>)
    }

    /**
     * Each request that uses it gets at most one map, and every map has a code key; extra keys are
     * present only when the code is 0.
     */
    interface ResponseCallback {
        fun onResult(result: HashMap<String, Any>)
    }

    /**
     * Gets false from each failure path of binding, the handshake and the retrying auth, and true
     * only after a signed auth reply has been verified.
     */
    interface AuthCallback {
        fun onAuthResult(success: Boolean)
    }

}
