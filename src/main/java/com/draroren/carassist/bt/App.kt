/*
 * Sets up the application process and watches every activity's lifecycle to drive voice recording.
 * onCreate initializes SettingsUtil first, then sets up crash reporting keyed to the stored phone
 * number. It then registers itself as the lifecycle listener and starts push registration, which
 * creates the notification channel before registering with the cloud push service. The start and
 * stop callbacks share one activity stack. When that stack empties, the alert service is stopped,
 * and recording is put to sleep unless background wakeup is enabled or a WeChat message scene is
 * on top.
 */
package com.draroren.carassist.bt

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.feedback.ui.FeedbackActivity
import com.draroren.carassist.bt.home.wechat.message.WechatMessageFragment
import com.draroren.carassist.bt.nav.AddressSearchActivity
import com.draroren.carassist.bt.nav.RouteChooseActivity
import com.draroren.carassist.bt.nav.route.RouteNaviActivity
import com.draroren.carassist.bt.voice.AlertService
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.scene.SceneManager
import com.draroren.carassist.settings.SettingsUtil
import com.tencent.bugly.crashreport.CrashReport
import java.util.Stack

class App : Application(), Application.ActivityLifecycleCallbacks {

    companion object {

    }

    /**
     * Keeps this object from being registered as a lifecycle listener twice, so each activity
     * event pushes or pops the stack only once.
     */
    private var registeredCallbacks = false
    /**
     * Stays false until the cloud push register call reports success; a failed registration leaves
     * it false.
     */
    var pushReady: Boolean = false
    /**
     * Holds one entry per activity that has started but not yet stopped; pop removes the top entry
     * whichever activity stopped, so only its emptiness is relied on.
     */
    private val activityStack = Stack<Activity>()

    /**
     * 没有处于启动状态的Activity时返回true
     */
    fun isActivityStackEmpty(): Boolean = activityStack.isEmpty()

    override fun onCreate() {
        super.onCreate()
        // Runs first so settings are loaded before the lifecycle callbacks read
        // SettingsUtil.enableWakeupBackground and autoStartup.
        SettingsUtil.init(this)
        with(this) {
            val dataManager = DataManager.getInstance(this)
            // Crash reports are tagged with the phone number held by DataManager; the strategy
            // sets the channel and the device is marked non-development before initialization.
            CrashReport.setUserId(this, dataManager.getPhone())
            val userStrategy = CrashReport.UserStrategy(this)
            userStrategy.appChannel = "official"
            CrashReport.setIsDevelopmentDevice(this, false)
            CrashReport.initCrashReport(
                this,
                getString(R.string.app_bugly_appid),
                false,
                userStrategy
            )
        }

        if (!registeredCallbacks) {
            registerActivityLifecycleCallbacks(this)
            registeredCallbacks = true
        }

        initPush(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // Pushed on every start, so switching between two activities briefly holds both entries
        // until the old one's stop pops one.
        activityStack.push(activity)
        // Any activity outside the address search, route choice and route navigation screens ends
        // the navigation scene.
        if (activity !is AddressSearchActivity && activity !is RouteChooseActivity && activity !is RouteNaviActivity) {
            SceneManager.exitAny(SceneManager.NAV_SCENE)
        }
        // Resumes recording on each start, including a return from background after stopAndSleep.
        VoiceManager.resumeRecording()
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is FeedbackActivity) {
            Log.i("App推送", "进入意见反馈，停止录音")
            // Recording stays off while the feedback screen is in the foreground; onActivityPaused
            // turns it back on.
            VoiceManager.stopAndSleep()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity is FeedbackActivity) {
            Log.i("App推送", "退出意见反馈，恢复录音")
            VoiceManager.resumeRecording()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // With one pop per stop and one push per start, the stack empties only when no activity is
        // started, i.e. the app went to background.
        activityStack.pop()
        if (activityStack.isEmpty()) {
            stopService(Intent(this, AlertService::class.java))
            // Sleeps only when background wakeup is off and neither WeChat message scene is on
            // top, so those scenes keep listening in background.
            if (!SettingsUtil.enableWakeupBackground && SceneManager.getTopScene() != SceneManager.wechatMessageSendScene && SceneManager.getTopScene() != WechatMessageFragment.getScene()) {
                VoiceManager.stopAndSleep()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * 消息推送，初始化推送
     */
    private fun initPush(applicationContext: Context) {
        // Creates the channel before push init, so it already exists by the time a push can
        // arrive.
        createNotificationChannel()
        PushServiceFactory.init(applicationContext)
        val pushService = PushServiceFactory.getCloudPushService()
        // Registration is asynchronous: pushReady flips only in onSuccess, while onFailed just
        // logs, with no retry.
        pushService.register(applicationContext, object : CommonCallback {
            override fun onSuccess(response: String) {
                Log.i("推送begin", "init cloudchannel success")
                Log.i("推送begin", PushServiceFactory.getCloudPushService().deviceId)
                pushReady = true
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Log.e("推送begin", "init cloudchannel failed -- errorcode:$errorCode -- errorMessage:$errorMessage")
            }
        })

    }

    /**
     * 消息推送
     * 创建通知渠道 {@link NotificationChannel}.,
     * 在Android 8.0之上通知栏需要显示通知必须设置通知栏
     * 自8.0开始支持通知渠道的设置 开发者可以为每条通知消息指定 {@link NotificationChannel},
     * 用户可以对不通类型的通知进行重要性设置和首个各类管理
     */
    private fun createNotificationChannel() {
        // 通知渠道的id
        val id = "1"
        // 用户可以看到的通知渠道的名字.
        val name = "notification channel"
        // 用户可以看到的通知渠道的描述
        val description = "notification description"
        // Notification channels exist only from Android 8.0 (API 26); older versions skip this
        // block entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)
            mChannel.description = description
            // 配置通知渠道的属性
            mChannel.enableLights(true)
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // Alternating off/on durations in milliseconds, beginning with a 100 ms wait before
            // the first vibration.
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            //注册通道
            val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(mChannel)
        }

    }
}
