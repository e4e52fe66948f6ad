/*
 * Shows a stored ad image, counts down its seconds, then opens the app's own deep link and closes.
 * onCreate parses the saved JSON into AdBean, loads the cover with Glide and starts countdownTask
 * on a Handler. The shared seconds field drives the label, the end of the countdown and what
 * onResume does. Skipping, reaching zero or resuming with no time left all go through
 * launchIntent. Tapping the image instead opens the ad's link in UserWebActivity, with session
 * values as query parameters.
 */
package com.draroren.ag35.remotekey.user.advert

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.gson.Gson
import com.draroren.ag35.remotekey.base.BaseResourceIds
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.user.UserResourceIds
import com.draroren.ag35.remotekey.user.bean.AdBean
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig

/**
 *      @desc   : 广告页
 */
class AdActivity : AppCompatActivity() {
    /**
     * Created by startCountdown and cleared in onStop. Null means no countdown is scheduled, which
     * is why every use is a safe call.
     */
    var handler: Handler? = null
        private set
    /**
     * Cover path from AdManager, kept so countdownTask can tell at zero whether the image is a
     * GIF.
     */
    var caver: String = ""

    /**
     * Remaining seconds, shared by the countdown, onResume and the click handlers. -1 marks the ad
     * as finished, so a countdownTask that is still posted does nothing.
     */
    var seconds = 5

    /**
     * Cancels the pending tick and drops the handler. Later, onResume rebuilds it through
     * startCountdown when paused is set, carrying on from the saved seconds.
     */
    override fun onStop() {
        super.onStop()
        if (handler != null) {
            handler?.removeCallbacks(countdownTask)
            handler = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(UserResourceIds.LayoutIds.user_activity_ad)

        val advertDetails =
            PreferenceUtils.getValue(this@AdActivity, "AppAdd", "") as String

        // A stored value shorter than two characters skips all ad setup, so no countdown and no
        // click listener is installed.
        if (advertDetails.length > 1) {
            val advertBean = Gson().fromJson(advertDetails, AdBean::class.java)
            val datas = advertBean.datas
            caver = AdManager.getAddPathString(datas.cover)

            // Only the all-lowercase and all-uppercase extensions match. A GIF cover is loaded
            // with asGif so that it arrives as a GifDrawable that countdownTask can stop or start.
            if (caver.endsWith(".gif") or caver.endsWith(".GIF")) {
                Glide.with(baseContext)
                    .asGif()
                    .load(caver)
                    .into(findViewById<ImageView>(UserResourceIds.ViewIds.ivAd))
            } else {
                Glide.with(baseContext)
                    .load(caver)
                    .into(findViewById<ImageView>(UserResourceIds.ViewIds.ivAd))
            }
            // The label shows the full count at once because countdownTask's first tick comes one
            // second later.
            seconds = advertBean.datas.seconds
            findViewById<TextView>(UserResourceIds.ViewIds.tvTime).text = "剩余${seconds}秒 跳过"
            startCountdown(seconds)

            // The skip label opens the deep link at once, without waiting for the countdown.
            findViewById<TextView>(UserResourceIds.ViewIds.tvTime).setOnClickListener {
                //跳转触发
                val intent = deepLinkIntent()

                Log.d("广告提前跳转", "跳转触发    Kai")
                launchIntent(intent)
                Log.d("广告提前跳转", "跳转触发后")
            }

            findViewById<ImageView>(UserResourceIds.ViewIds.ivAd).setOnClickListener {
                val linkUrl = advertBean.datas.linkUrl
                // A null or one-character link leaves the tap with no effect and the countdown
                // still running.
                if (linkUrl != null && linkUrl.length > 1) {
                    val url = linkUrl + ""
                    val token = DataManager.getInstance(null)?.getTokenPair()
                    val globalToken = DataManager.getInstance(null)?.getGlobalToken()
                    val userId = DataManager.getInstance(null)?.getUserId()
                    val appId = DataManager.getInstance(null)?.getAppId()
                    val userInfo = DataManager.getInstance(null)?.getUserProfile()
                    val headImageUrl = userInfo?.second?.replace("http://", "")
                    // Each missing value becomes an empty parameter rather than being dropped. The
                    // first element of the token pair goes out as serviceToken, and the global
                    // token goes out as token.
                    val urlAfter =
                        url + "?token=${globalToken ?: ""}" + "&serviceToken=${token?.first ?: ""}" + "&userId=${userId ?: ""}" +
                                "&appId=${appId ?: ""}" + "&headImageUrl=${WeChatAppConfig.getWxHeadImageUrl()}"
                    // 链接带有 token，只记录不含参数的地址
                    Log.d("赵", url)

                    UserWebActivity.start(this@AdActivity, urlAfter, advertBean.datas.title + "")
                    seconds = -1
                    finish()
                }

            }
        }
    }

    private val countdownTask = object : Runnable {
        override fun run() {
            // Trace with seconds = 3: the ticks at 1 s, 2 s and 3 s show 3, 2 and 1 and bring the
            // count to 0. The tick at 4 s takes the zero branch, so the page stays up one second
            // longer than the count shown.
            if (seconds > 0) {
                findViewById<TextView>(UserResourceIds.ViewIds.tvTime).text = "剩余${seconds}秒 跳过"
                seconds -= 1
                Log.d("广告", "剩余${seconds}秒")
                handler?.postDelayed(this, 1000) // 每秒触发一次
            } else if (seconds == 0) {
                // At zero, a GIF cover is stopped if it is playing, otherwise started.
                if (caver.endsWith(".gif") or caver.endsWith(".GIF")) {
                    val ivAd: ImageView = findViewById(UserResourceIds.ViewIds.ivAd)
                    val gifDrawable: GifDrawable? = ivAd.getDrawable() as? GifDrawable
                    if (gifDrawable?.isRunning() == true) {
                        gifDrawable.stop()
                    } else {
                        gifDrawable?.start()
                    }
                }
                //跳转触发
                val intent = deepLinkIntent()
                launchIntent(intent)
                findViewById<TextView>(UserResourceIds.ViewIds.tvTime).text = "剩余${seconds}秒 跳过"
                handler?.removeCallbacks(this)
                seconds = -1
                finish()
            }
        }
    }

    /**
     * Overwrites seconds and replaces any earlier handler. A task still posted on the old handler
     * would keep ticking as well, which is why onResume cancels it before calling this.
     */
    fun startCountdown(sec: Int) {
        seconds = sec
        handler = Handler()
        handler?.postDelayed(countdownTask, 1000) // 开始倒计时任务
    }

    private var paused = false
    /**
     * Forwards this activity's own launch action as the "hsae_action" extra when it is non-empty,
     * then starts the deep link and closes the ad.
     */
    private fun launchIntent(intent: Intent) {
        val action = getIntentAction()
        if (!TextUtils.isEmpty(action)) {
            intent.putExtra("hsae_action", action)
        }

        startActivity(intent)
        finish()
    }

    private fun getIntentAction(): String? {
        return getIntent()?.getAction()
    }

    /** The app's own deep link, opened when the ad ends or is skipped. */
    private fun deepLinkIntent(): Intent = Intent(Intent.ACTION_VIEW).apply {
        // The four string resources are joined with nothing between them, so every separator
        // character must come from the resources themselves.
        data = Uri.parse(
            "${getString(BaseResourceIds.DeepLink.base_scheme)}" +
            "${getString(BaseResourceIds.DeepLink.base_separator)}" +
            "${getString(BaseResourceIds.DeepLink.base_host)}" +
            "${getString(BaseResourceIds.DeepLink.base_path_prefix)}")
    }

    override fun onPause() {
        super.onPause()
        // Tells onResume to restart the countdown from the remaining seconds instead of treating
        // the resume as the first one.
        paused = true
    }


    override fun onResume() {
        super.onResume()
        Log.d("广告", "秒：" + seconds + (handler == null));
        //广告播放完毕，直接退出
        if (seconds <= 0) {
            // Goes straight to the deep link when no time is left, for example when the stored ad
            // gives 0 seconds.
            val intent = deepLinkIntent()
            launchIntent(intent)
            findViewById<TextView>(UserResourceIds.ViewIds.tvTime).text = "剩余0秒 跳过"
            handler?.removeCallbacks(countdownTask)
            seconds = -1
            finish()

        } else if (seconds > 0 && paused) {
            // After a pause, the pending tick is cancelled and a fresh handler counts on from the
            // remaining seconds. Time spent stopped is therefore not counted.
            paused = false
            handler?.removeCallbacks(countdownTask)
            startCountdown(seconds)
        }
    }

}
