/*
 * Shows a lock-screen music view that mirrors the shared MusicPlayManager's current track: title,
 * cover with a blurred backdrop, play/pause, previous/next, loop-mode icon and a collect toggle,
 * plus a clock and date. onCreate subscribes an Observer to MusicPlayManager's event subject on
 * the main thread, and each event code re-reads MusicPlayManager.currentTrack and refreshes the
 * matching views. Collect state comes either from QqMusicController for QQ tracks or from
 * DataManager requests, and is kept in collectResId, which the collect click handler reads to
 * decide between adding and removing. The clock is driven by a time-tick receiver registered in
 * onResume and unregistered in onPause, which also flip FavoriteService.noAutoLaunch.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musicplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.base.data.bean.CommonBean
import com.draroren.ag35.remotekey.multimedia.R
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean
import com.draroren.ag35.remotekey.multimedia.greendao.dao.CommTrackDao
import com.draroren.ag35.remotekey.multimedia.service.FavoriteService
import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager
import com.draroren.ag35.remotekey.multimedia.util.Logger2
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter
import com.draroren.ag35.remotekey.multimedia.util.StatusBarUtil
import com.draroren.ag35.remotekey.multimedia.util.TimeFormatter
import com.draroren.ag35.remotekey.multimedia.widget.SwipeBackLayout
import com.draroren.ag35.remotekey.qq.QqMusicController
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import jp.wasabeef.glide.transformations.BlurTransformation

class MusicLockActivity : AppCompatActivity() {

    /**
     * Assigned to this activity in onCreate; loadCover, saveToHistory and the toasts all use it,
     * so none of them may run before that assignment.
     */
    lateinit var mContext: Context
    /**
     * Shared player from MusicPlayManager.getInstance, used for transport controls, loop toggling,
     * playing status and the QQ favorite calls.
     */
    lateinit var xiMaPlayManager: MusicPlayManager
    /**
     * Built by createPlayerCallback and subscribed once in onCreate.
     */
    private lateinit var playerCallback: Observer<Int>
    /**
     * Snapshot of MusicPlayManager.currentTrack taken in onCreate and never refreshed by events,
     * so the event handlers compare the manager's live track against this first track, for example
     * by album id.
     */
    private var currentTrack: CommTrackBean? = null
    /**
     * Blurred bitmap of the last loaded cover, filled asynchronously by the SimpleTarget in
     * loadCover; once set it replaces the default placeholder, so a new cover appears over the
     * previous blurred one.
     */
    private var myDrawable: Drawable? = null
    private val tag = "MusicLockActivity"
    /**
     * Drawable id shown on ivCollect, doubling as the collect state: the black icon means a click
     * adds, any other value (the red icon) means a click removes.
     */
    private var collectResId = R.drawable.multimedia_collect_blackversionbig

    /**
     * Reused calendar, reset to the current time on every updateLockTime call.
     */
    private var calendar: Calendar = GregorianCalendar.getInstance()
    /**
     * Pattern "EEEE" gives the full weekday name in the default locale, for example "Monday".
     */
    private val weekFormat = SimpleDateFormat("EEEE", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("", Locale.getDefault())
    private val enabled = true
    /**
     * Views are resolved lazily on first access, so none may be touched before setContentView runs
     * in onCreate.
     */
    private val ivCirculWay by lazy { findViewById<ImageView>(R.id.ivCirculWay) }
    private val sivCaver by lazy { findViewById<ImageView>(R.id.sivCaver) }
    private val ivCollect by lazy { findViewById<ImageView>(R.id.ivCollect) }
    private val ivPre by lazy { findViewById<ImageView>(R.id.ivPre) }
    private val ivStartOrStop by lazy { findViewById<ImageView>(R.id.ivStartOrStop) }
    private val ivNext by lazy { findViewById<ImageView>(R.id.ivNext) }
    private val multimedia_imageview3 by lazy { findViewById<ImageView>(R.id.multimedia_imageview3) }
    private val tvTitle by lazy { findViewById<TextView>(R.id.tvTitle) }
    private val txtv_LockTime by lazy { findViewById<TextView>(R.id.txtv_LockTime) }
    private val txtv_LockDate by lazy { findViewById<TextView>(R.id.txtv_LockDate) }
    /**
     * While registered (onResume to onPause) this receives ACTION_TIME_TICK once a minute and
     * rewrites the clock and date.
     */
    private val timeTickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = updateLockTime()
    }
    /**
     * Overridden so the lock-window styling is applied before the layout is inflated; onCreate's
     * setContentView call passes through here.
     */
    override fun setContentView(layoutResId: Int) {
        applyLockWindow()
        super.setContentView(layoutResId)
    }

    /**
     * Colours the status bar white, then, because isStatusBarEnabled returns true, wraps the
     * activity in a SwipeBackLayout and makes the status bar translucent with alpha 225 over that
     * layout.
     */
    protected fun applyLockWindow() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.multimedia_white))
        if (isStatusBarEnabled()) {
            val layout = SwipeBackLayout(this)
            layout.attachToActivity(this)
            StatusBarUtil.setTranslucent(this, 225, layout)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(1)
        // These flags let the activity appear over the keyguard, dismiss it, turn the screen on
        // and keep it on while visible.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        Log.d("", "MusicLockActivity onCreate")
        // Must come before any lazy view access below; through the override it also runs
        // applyLockWindow first.
        setContentView(R.layout.multimedia_activity_music_lock)
        xiMaPlayManager = MusicPlayManager.getInstance(applicationContext)
        playerCallback = createPlayerCallback()
        // Delivery on the main thread lets onNext touch views directly; AutoDispose binds the
        // subscription to the lifecycle, and since it is made in onCreate it is disposed at
        // ON_DESTROY.
        MusicPlayManager.getEventSubject().observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(playerCallback)
        // Status 1 is the value updatePlayButton and the play/pause click treat as playing; for
        // any other status the icon from the layout stays.
        if (xiMaPlayManager.getPlayingStatus() == 1) {
            updatePlayButton()
        }
        mContext = this
        // May be null; the safe calls below and the null guard before queryCollectStatus cover
        // that case.
        currentTrack = MusicPlayManager.currentTrack
        if (currentTrack?.type == "") {
            ivCirculWay.setImageResource(R.drawable.multimedia_circle_hui)
        }
        if (MusicPlayManager.currentTrack != null) {
            // queryCollectStatus takes a non-null track, hence the guard on the line above.
            queryCollectStatus(MusicPlayManager.currentTrack)
        }

        // With a null track the url is null and loadCover falls back to the default music icon.
        loadCover(sivCaver, currentTrack?.trackCoverUrlSmall)
        tvTitle.text = currentTrack?.trackTitle
        updateLockTime()
        updateNavButtons()
        bindClickListeners()
    }

    /**
     * Both texts use the current time; the date line is the weekday, four spaces, then
     * timeFormat's output.
     */
    private fun updateLockTime() {
        calendar.timeInMillis = System.currentTimeMillis()
        txtv_LockTime.text = TimeFormatter.formatTime(this, System.currentTimeMillis())
        txtv_LockDate.text = weekFormat.format(calendar.time) + "    " + timeFormat.format(calendar.time)
    }


    /**
     * Last url handed to Glide; loadCover returns early when the same url arrives again, so
     * repeated events for one track do not reload the images. Urls of length one or less are never
     * stored here.
     */
    private var lastCoverUrl: String = ""
    /**
     * A url longer than one character is loaded center-cropped into image and also drives the
     * blurred backdrop in multimedia_imageview3; a null url or one of length 0 or 1, such as "a",
     * shows multimedia_muisc and a blurred default drawable instead.
     */
    fun loadCover(image: ImageView, url: String?) {
        url?.let { Logger2.debug("", "$url||${url.length}") }
        if (url != null && url.length > 1) {
            if (lastCoverUrl == url) {
                return
            }
            lastCoverUrl = url
            // The error image is always rank7; the placeholder is the previous blurred cover once
            // myDrawable is set, otherwise rank7.
            var oppos = RequestOptions.centerCropTransform().error(R.drawable.multimedia_rank7)
                    .let {
                        if (myDrawable == null)
                            it.placeholder(R.drawable.multimedia_rank7)
                        else it.placeholder(myDrawable)
                    }
            Glide.with(mContext).load(url).apply(oppos).into(image)
            // For a snapshot track passing this type check the backdrop is a blurred fixed
            // drawable rather than the cover.
            if (currentTrack != null && currentTrack!!.type == "") {
                Glide.with(mContext).load(R.drawable.multimedia_blurtrans2)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(100, 5)))
                        .into(multimedia_imageview3)
            } else {
                // The backdrop reuses oppos (same error image and placeholder), center-cropped and
                // blurred with BlurTransformation(100, 5).
                Glide.with(mContext).load(url).apply(oppos.centerCrop().transform(BlurTransformation(100, 5))).into(multimedia_imageview3)
                // A separate bitmap load blurs the same cover and keeps it only in myDrawable, to
                // serve as the placeholder on the next loadCover; nothing is displayed from it
                // here.
                Glide.with(this).asBitmap().load(url)
                        .apply(RequestOptions.bitmapTransform(BlurTransformation(100, 5)))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                myDrawable = BitmapDrawable(resource)
                            }
                        })
            }
        } else {
            Logger2.debug("", "coverURL||空")
            // Sets the foreground directly, without Glide, so any earlier Glide request into image
            // may still finish afterwards.
            image.setImageResource(R.drawable.multimedia_muisc)
            Glide.with(this).load(R.drawable.multimedia_blurtrans2)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(100, 5)))
                    .into(multimedia_imageview3)
        }
    }

    /**
     * Wires the five controls; only the collect button defers its work through a Handler, the
     * others act at once on xiMaPlayManager.
     */
    fun bindClickListeners() {
        ivCollect.setOnClickListener {
            // wait briefly if no track is loaded yet
            var tim = if (MusicPlayManager.currentTrack == null) 500 else 0

            // A 500 ms delay when no track is loaded gives the manager time to set one before the
            // check inside; with a track the post runs on the next loop pass.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    // Still no track after the wait: there is nothing to collect.
                    if (MusicPlayManager.currentTrack == null) return
                    // A black icon means add (true), anything else means remove (false). QQ tracks
                    // call setQqFavorite and submitCollect unless userCancelState is -3 or -2, in
                    // which case a toast asks for QQ Music login; other tracks go to
                    // submitRadioCollect or submitCollect according to their type.
                    if (collectResId == R.drawable.multimedia_collect_blackversionbig) {
                        if (MusicPlayManager.currentTrack.source == "QQ") {
                            if (xiMaPlayManager.qqMusicManager.userCancelState != -3 && xiMaPlayManager.qqMusicManager.userCancelState != -2) {
                                setQqFavorite(MusicPlayManager.currentTrack, true)
                                submitCollect(true)
                            } else {
                                Toast.makeText(baseContext, "该功能需要完成QQ音乐登录", Toast.LENGTH_SHORT).show()
                            }
                            return
                        }
                        if (MusicPlayManager.currentTrack.type != "" && MusicPlayManager.currentTrack.type != "") {
                            if (MusicPlayManager.currentTrack.type == "") {
                                submitCollect(true)
                            }
                        } else {
                            submitRadioCollect(true)
                        }
                    } else {
                        if (MusicPlayManager.currentTrack.source == "QQ") {
                            if (xiMaPlayManager.qqMusicManager.userCancelState != -3 && xiMaPlayManager.qqMusicManager.userCancelState != -2) {
                                setQqFavorite(MusicPlayManager.currentTrack, false)
                                submitCollect(false)
                            } else {
                                Toast.makeText(baseContext, "该功能需要完成QQ音乐登录", Toast.LENGTH_SHORT).show()
                            }
                            return
                        }
                        if (MusicPlayManager.currentTrack.type != "" && MusicPlayManager.currentTrack.type != "") {
                            if (MusicPlayManager.currentTrack.type == "") {
                                submitCollect(false)
                            }
                        } else {
                            submitRadioCollect(false)
                        }

                    }
                }
            }, tim.toLong())

        }

        ivPre.setOnClickListener {
            // Resetting to black before skipping makes the next collect click an add until a
            // collect-status query for the new track says otherwise.
            collectResId = R.drawable.multimedia_collect_blackversionbig
            xiMaPlayManager.skipTrack(-1)
        }

        ivStartOrStop.setOnClickListener {
            // Status 1 pauses; any other status resumes and switches the icon at once rather than
            // waiting for an event.
            if (xiMaPlayManager.getPlayingStatus() == 1) {
                xiMaPlayManager.pause()
            } else {
                ivStartOrStop.setImageResource(R.drawable.multimedia_stop)
                xiMaPlayManager.resume()
            }
        }

        ivNext.setOnClickListener {
            collectResId = R.drawable.multimedia_collect_blackversionbig
            xiMaPlayManager.skipTrack(1)
        }

        ivCirculWay.setOnClickListener {
            // Tracks failing this type check cannot change loop mode; the icon itself is not set
            // here but by updatePlayMode when an event handler calls it.
            if (currentTrack?.type != "") {
                xiMaPlayManager.toggleLoopMode()
            }
        }
    }

    /**
     * 设置播放顺序(加入图标状态根据不同的顺序变化而变化)
     * */
    fun updatePlayMode(mode: Int) {
        // Radio state 1, or a current track of that type, greys the icon and ignores mode.
        // Otherwise 2001, 2002 and 2003 select the random, circular and single-track icons, and
        // any other mode leaves the icon unchanged.
        if (MusicPlayManager.getRadioState() == 1) {
            ivCirculWay.setImageResource(R.drawable.multimedia_circle_hui)
            return
        } else {
            if (MusicPlayManager.currentTrack != null && MusicPlayManager.currentTrack.type == "") {
                ivCirculWay.setImageResource(R.drawable.multimedia_circle_hui)
                return
            }
        }
        when (mode) {
            2001 -> {
                ivCirculWay.setImageResource(R.drawable.multimedia_circul_random)
            }
            2002 -> {
                ivCirculWay.setImageResource(R.drawable.multimedia_circul_way)
            }
            2003 -> {
                ivCirculWay.setImageResource(R.drawable.multimedia_circul_onlyone)
            }
        }
    }

    /**
     * 更新播放按钮图标
     * */
    fun updatePlayButton() {
        // Reads the status fresh each time instead of taking it from the event, so every event
        // code can call this.
        if (xiMaPlayManager.getPlayingStatus() == 1) {
            ivStartOrStop.setImageResource(R.drawable.multimedia_stop)
        } else {
            ivStartOrStop.setImageResource(R.drawable.multimedia_start)
        }
        return
    }

    /**
     * Maps event codes from MusicPlayManager's subject to view updates; codes not listed are
     * ignored, and onError and onComplete do nothing, so an error ends updates silently.
     */
    private fun createPlayerCallback(): Observer<Int> {
        return object : Observer<Int> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(o: Int) {
                when (o) {
                    // Codes 259 and 260 only refresh the play button.
                    259 -> {
                        updatePlayButton()
                    }
                    260 -> {
                        updatePlayButton()
                    }
                    270 -> {
                        // Code 270 returns when no track is set, and rebuilds title, cover, loop
                        // icon and nav buttons only when the shown title differs from the
                        // manager's title, so repeated 270 events for the same track change just
                        // the play button.
                        if (MusicPlayManager.currentTrack == null) {
                            return
                        }
                        updatePlayButton()
                        if (tvTitle.text.toString() != MusicPlayManager.currentTrack.trackTitle) {
                            updateCollectVisibility()
                            // When the snapshot track passes this type and source check, title and
                            // cover switch only if the live track's albumId equals the snapshot's
                            // id or albumId; otherwise they always switch.
                            if (currentTrack?.type == "" && currentTrack?.source == "") {
                                if (MusicPlayManager.currentTrack.albumId == currentTrack!!.id || MusicPlayManager.currentTrack.albumId == currentTrack!!.albumId) {
                                    tvTitle.text = MusicPlayManager.currentTrack.trackTitle
                                    loadCover(sivCaver, MusicPlayManager.currentTrack.trackCoverUrlSmall)
                                }
                            } else {
                                tvTitle.text = MusicPlayManager.currentTrack.trackTitle
                                loadCover(sivCaver, MusicPlayManager.currentTrack.trackCoverUrlSmall)
                            }
                            updatePlayMode(MusicPlayManager.loopMode)
                            updateNavButtons()
                        }
                    }
                    // Code 280 reads currentTrack without a null check, so a track is expected to
                    // be set when it arrives. It refreshes collect state, title, button, cover,
                    // loop icon, nav buttons and collect visibility, and records history for
                    // tracks passing the final check.
                    280 -> {
                        Log.d("", "")
                        queryCollectStatus(MusicPlayManager.currentTrack)
                        tvTitle.text = MusicPlayManager.currentTrack.trackTitle
                        updatePlayButton()

                        // The cover is kept only when both snapshot and live track pass the type
                        // and source checks and the album ids do not match; every other
                        // combination reloads it.
                        if (currentTrack != null && currentTrack!!.type == "" && currentTrack!!.source == "" && MusicPlayManager.currentTrack.type == "" && MusicPlayManager.currentTrack.source == "") {
                            if (MusicPlayManager.currentTrack.albumId == currentTrack!!.id
                                    || MusicPlayManager.currentTrack.albumId == currentTrack!!.albumId) {
                                loadCover(sivCaver, MusicPlayManager.currentTrack.trackCoverUrlSmall)
                            }
                        } else {
                            loadCover(sivCaver, MusicPlayManager.currentTrack.trackCoverUrlSmall)
                        }
                        updatePlayMode(MusicPlayManager.loopMode)
                        updateNavButtons()
                        updateCollectVisibility()
                        if (MusicPlayManager.currentTrack.type == "" && MusicPlayManager.currentTrack.source == "") {
                            saveToHistory(MusicPlayManager.currentTrack)
                        }
                    }
                    275 -> {
                        Logger2.debug("", "" + MusicPlayManager.loopMode)
                        updatePlayMode(MusicPlayManager.loopMode)
                    }
                    276 -> {
                        // Code 276 resets the icon to start. A message containing that player
                        // exception is split on "|" and its third piece named in the toast, so
                        // "a|b|Song" yields "Song无法播放…"; with fewer than three pieces the toast
                        // text is blank. Any other non-empty message is shown unchanged.
                        ivStartOrStop.setImageResource(R.drawable.multimedia_start)
                        if (MusicPlayManager.errorMessage.contains("Player Status Exception, what = 8, extra = -1004"))
                            MusicPlayManager.errorMessage.split("|").run {
                                if (size >= 3)
                                    Toast.makeText(mContext, "${this[2]}无法播放，为您播放上/下一首歌", Toast.LENGTH_LONG).show()
                                else
                                    Toast.makeText(mContext, "", Toast.LENGTH_LONG).show()
                            }
                        else if (MusicPlayManager.errorMessage != "")
                            Toast.makeText(mContext, MusicPlayManager.errorMessage, Toast.LENGTH_LONG).show()
                    }

                    // Codes 10000 and 10001 refresh title, button, cover and loop icon from the
                    // live track; 10001 also re-queries collect state, and 10002 does only that.
                    10000 -> {
                        tvTitle.text = MusicPlayManager.currentTrack.trackTitle
                        updatePlayButton()
                        loadCover(sivCaver, MusicPlayManager.currentTrack.trackCoverUrlSmall)
                        updatePlayMode(MusicPlayManager.loopMode)
                    }

                    10001 -> {
                        tvTitle.text = MusicPlayManager.currentTrack.trackTitle
                        updatePlayButton()
                        loadCover(sivCaver, MusicPlayManager.currentTrack.trackCoverUrlSmall)
                        updatePlayMode(MusicPlayManager.loopMode)
                        queryCollectStatus(MusicPlayManager.currentTrack)
                    }

                    10002 -> {
                        queryCollectStatus(MusicPlayManager.currentTrack)
                    }
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }
    }

    /**
     * Songs are checked by posting userId, musicId, source converted by
     * MediaConverter.toTspSource, collectionType SONG and appId through submitMusic on the io
     * scheduler, with the result on the main thread; code "1" sets the red icon and any other code
     * the black one. Errors are only logged, leaving the icon as it was, and the request is
     * disposed at ON_STOP.
     */
    fun queryCollectStatus(commTrackBean: CommTrackBean) {
        if (commTrackBean.type == "") {
            Log.d("", "收藏查询 触发" + commTrackBean.source)
            // QQ songs are checked through QqMusicController instead of DataManager.
            if (commTrackBean.source == "QQ") {
                queryQqCollectStatus(commTrackBean)
                return
            }
            var m = HashMap<String, String>()
            m.put("userId", DataManager.getInstance(null).userId)
            m.put("musicId", commTrackBean.id)
            m.put("source", MediaConverter.toTspSource(commTrackBean.source))
            m.put("collectionType", "SONG")
            m.put("appId", DataManager.getInstance(null).appId)
            DataManager.getInstance(this).submitMusic(m)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                    .subscribe(object : Observer<CommonBean> {
                        override fun onSubscribe(d: Disposable) {
                            Logger2.debug("", "getcollectStatus2" + commTrackBean.id)
                        }

                        override fun onNext(result: CommonBean) {
                            Logger2.debug("", "getcollectStatus" + result.code)
                            if (result.code == "1") {
                                collectResId = R.drawable.multimedia_shouchang_red
                                ivCollect.setImageResource(collectResId)
                            } else {
                                collectResId = R.drawable.multimedia_collect_blackversionbig
                                ivCollect.setImageResource(collectResId)
                            }
                        }

                        override fun onError(e: Throwable) {
                            Logger2.debug("", "getcollectStatus--E" + e.message)
                        }

                        override fun onComplete() {
                            Logger2.debug("", "getcollectStatus--完成")
                        }

                    })
        } else if (commTrackBean.type == "" || commTrackBean.type == "") {
            // For radio types the radioId is the track id, except for the matching source and
            // type, where albumIds "1", "2", "3" and "radioSearch" still use the track id and any
            // other albumId, such as "42", is sent itself. The same code "1" rule sets the icon.
            var m = HashMap<String, String>()
            m.put("userId", DataManager.getInstance(null).userId)
            m.put("radioType", "")
            if (commTrackBean.source == "" && commTrackBean.type == "") {
                if (commTrackBean.albumId == "1" || commTrackBean.albumId == "2" || commTrackBean.albumId == "3"
                        || commTrackBean.albumId == "radioSearch")
                    m.put("radioId", commTrackBean.id)
                else {
                    m.put("radioId", commTrackBean.albumId)
                }
            } else {
                m.put("radioId", commTrackBean.id)
            }
            m.put("source", MediaConverter.toTspSource(commTrackBean.source))
            if (commTrackBean.type == "")
                m.put("collectionType", "RADIO_PROGRAM")
            else if (commTrackBean.type == "")
                m.put("collectionType", "RADIO_ONLINE_BROADCAST")
            m.put("appId", DataManager.getInstance(null).appId)
            // This request is disposed at the lifecycle's opposite event rather than ON_STOP, and
            // its errors are ignored.
            DataManager.getInstance(null).sendCommand(m)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(object : Observer<CommonBean> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(result: CommonBean) {
                            if (result.code == "1") {
                                collectResId = R.drawable.multimedia_shouchang_red
                                ivCollect.setImageResource(collectResId)
                            } else {
                                collectResId = R.drawable.multimedia_collect_blackversionbig
                                ivCollect.setImageResource(collectResId)
                            }
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }

                    })
        }
    }

    /**
     * Tracks passing the type and source check, with an albumId other than "1", "2", "3" or
     * "radioSearch", enable previous and next from hasPrevious and hasNext; every other case,
     * including no track, enables both.
     */
    fun updateNavButtons() {
        if (MusicPlayManager.currentTrack?.type == "" && MusicPlayManager.currentTrack?.source == ""
                && MusicPlayManager.currentTrack.albumId != "1"
                && MusicPlayManager.currentTrack.albumId != "2"
                && MusicPlayManager.currentTrack.albumId != "3"
                && MusicPlayManager.currentTrack.albumId != "radioSearch") {
            if (MusicPlayManager.hasPrevious) {
                setPreEnabled(true)
            } else {
                setPreEnabled(false)
            }

            if (MusicPlayManager.hasNext) {
                setNextEnabled(true)
            } else {
                setNextEnabled(false)
            }
        } else {
            setNextEnabled(true)
            setPreEnabled(true)
        }
    }

    /**
     * Disabling both blocks clicks and swaps to the greyed icon; enabling restores the normal one.
     */
    private fun setPreEnabled(enabled: Boolean) {
        if (enabled) {
            ivPre.isEnabled = true
            ivPre.setImageResource(R.drawable.multimedia_pre)
        } else {
            ivPre.isEnabled = false
            ivPre.setImageResource(R.drawable.multimedia_unpre)
        }
    }

    private fun setNextEnabled(enabled: Boolean) {
        if (enabled) {
            ivNext.isEnabled = true
            ivNext.setImageResource(R.drawable.multimedia_next)
        } else {
            ivNext.isEnabled = false
            ivNext.setImageResource(R.drawable.multimedia_unnext)
        }
    }

    fun updateCollectVisibility() {
        // INVISIBLE keeps the button's layout space, so the other controls do not shift when it is
        // hidden.
        if (MusicPlayManager.currentTrack != null && MusicPlayManager.currentTrack.source != "") {
            ivCollect.visibility = View.VISIBLE
        } else {
            ivCollect.visibility = View.INVISIBLE
        }
    }

    /**
     * && binds tighter than ||, so the record is saved either for the listed album ids with the
     * first type and source check, or whenever the second type and source check holds.
     */
    fun saveToHistory(t: CommTrackBean) {
        Logger2.debug("", t.albumId + "||" + t.type + "||" + t.source)
        if ((t.albumId == "1" || t.albumId == "2" || t.albumId == "3"
                        || t.albumId == "radioSearch")
                && t.type == "" && t.source == "" || t.type == "" && t.source == "") {
            //保存播放记录
            val bean = CommTrackBean()
            bean.userId = t.userId
            bean.id = t.id
            bean.source = t.source
            // Key built from user and track id, for example "u1" and "t9" give "u1|t9".
            bean.userandTrackId = bean.userId + "|" + bean.id
            //专辑封面小图
            bean.albumCoverUrlSmall = t.albumCoverUrlSmall
            //专辑id
            bean.albumId = t.albumId
            //专辑名称
            bean.albumTitle = t.albumTitle
            bean.announcerName = t.announcerName
            bean.avatarUrl = t.avatarUrl
            //播放文件名称
            bean.trackTitle = t.trackTitle
            //播放文件封面图小图
            bean.trackCoverUrlSmall = t.trackCoverUrlSmall
            //下载链接
            bean.tackBufferAddress = ""
            //能否下载
            bean.canDownload = t.canDownload
            //播放类型
            bean.type = t.type
            //网络播放地址
            bean.tackWebUrl = t.tackWebUrl
            //总时长
            bean.duration = t.duration
            //播放状态
            bean.isPlay = 0
            bean.tapname = t.tapname
            //最新播放时间
            bean.lastPlayTime = Date().time

            // After saving, the user's rows for this source are re-read and, when any exist,
            // passed back to updateList.
            CommTrackDao.save(mContext, bean)
            val rows = CommTrackDao.query(
                    mContext, DataManager.getInstance(mContext).userId,
                    "", bean.source)

            if (rows != null && rows.size > 0) {
                CommTrackDao.updateList(mContext, rows)
            }
        }
    }

    fun queryQqCollectStatus(commTrackBean: CommTrackBean) {
        // The callback result is applied through runOnUiThread, so the icon is always changed on
        // the main thread. Code "0" reads a Boolean flag from the map to pick red or black; any
        // other code sets black.
        MusicPlayManager.getInstance(baseContext).qqMusicManager.checkFavourite(commTrackBean.id, object : QqMusicController.ResponseCallback {
            override fun onResult(hashMap: HashMap<String, Any>) {
                if (hashMap["code"].toString() == "0") {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (hashMap[""] as Boolean) {
                                collectResId = R.drawable.multimedia_shouchang_red
                                ivCollect.setImageResource(collectResId)
                            } else {
                                collectResId = R.drawable.multimedia_collect_blackversionbig
                                ivCollect.setImageResource(collectResId)
                            }
                        }
                    })
                } else {
                    runOnUiThread {
                        collectResId = R.drawable.multimedia_collect_blackversionbig
                        ivCollect.setImageResource(collectResId)
                    }
                }
            }
        })
    }

    fun setQqFavorite(commTrackBean: CommTrackBean, favorite: Boolean) {
        // The call's outcome is not checked here, and the collect icon is not changed by it.
        xiMaPlayManager.qqMusicManager.setFavourite(commTrackBean.id, favorite)
    }

    /**
     * Builds the SONG request from the live track with flag "true" or "false" and the duration as
     * text. On code "1" the last play info is saved unless the source converts back to "QQ";
     * otherwise the server message is toasted. The icon and collectResId are left as they are and
     * change only through the collect-status queries.
     */
    fun submitCollect(collect: Boolean) {
        Logger2.debug("", "ivCollect")
        val m = HashMap<String, String>().apply {
            put("userId", DataManager.getInstance(null).userId)
            put("appId", DataManager.getInstance(null).appId)
            put("collectionType", "SONG")
            put("deviceId", DataManager.getInstance(null).deviceSn)
            put("source", MediaConverter.toTspSource(MusicPlayManager.currentTrack.source))
            put("musicId", MusicPlayManager.currentTrack.id)
            put("musicName", MusicPlayManager.currentTrack.trackTitle)
            put("flag", if (collect) "true" else "false")
            put("cover", MusicPlayManager.currentTrack.albumCoverUrlSmall)
            put("addr", MusicPlayManager.currentTrack.tackWebUrl)
            put("creator", MusicPlayManager.currentTrack.announcerName)
            put("description", "")
            put("other", "")
            put("lyrics", "")
            put("duration", "${MusicPlayManager.currentTrack.duration}")
        }

        // Captured before the request so the values saved on success match what was sent, even if
        // the track changes meanwhile.
        var saveData = arrayOf(MediaConverter.fromTspSource(m["source"])
                , m["collectionType"], m["musicId"], m["addr"], if (collect) "1" else "0")

        DataManager.getInstance(mContext).queryTaskStatus(m)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(object : Observer<CommonBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(commonBean: CommonBean) {
                        Logger2.debug("", commonBean.msg + "|" + commonBean.code)
                        if (commonBean.code == "1") {
                            if (saveData[0] != "QQ")
                                MusicPlayManager.saveLastPlayInfo(saveData[0], saveData[1], saveData[2], saveData[3], saveData[4])
                        } else {
                            Toast.makeText(mContext, commonBean.msg, Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger2.debug("", e.localizedMessage + "||" + e.toString())
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * Builds the radio request: collectionType follows the track type, cover falls back to
     * trackCoverUrlSmall when the album cover is null or empty, and duration is always "-1". On
     * code "1" the last play info is saved for any source.
     */
    fun submitRadioCollect(collect: Boolean) {

        val m = HashMap<String, String>().apply {
            put("userId", DataManager.getInstance(null).userId)
            put("appId", DataManager.getInstance(null).appId)
            if (MusicPlayManager.currentTrack.type == "")
                put("collectionType", "RADIO_ONLINE_BROADCAST")
            else if (MusicPlayManager.currentTrack.type == "")
                put("collectionType", "RADIO_PROGRAM")
            put("deviceId", DataManager.getInstance(null).deviceSn)
            put("source", MediaConverter.toTspSource(MusicPlayManager.currentTrack.source))

            if (MusicPlayManager.currentTrack.albumCoverUrlSmall == null || MusicPlayManager.currentTrack.albumCoverUrlSmall.isNullOrEmpty())
                put("cover", MusicPlayManager.currentTrack.trackCoverUrlSmall)
            else
                put("cover", MusicPlayManager.currentTrack.albumCoverUrlSmall)

            put("addr", MusicPlayManager.currentTrack.tackWebUrl)
            put("creator", "")
            put("description", "")
            put("lyrics", "")
            put("duration", "-1")

            // For the matching source and type the radio is identified by album id and title;
            // otherwise by track id and title.
            if (MusicPlayManager.currentTrack.source == "" && MusicPlayManager.currentTrack.type == "") {
                put("radioId", MusicPlayManager.currentTrack.albumId)
                put("radioName", MusicPlayManager.currentTrack.albumTitle)
                put("other", "")
            } else {
                put("radioId", MusicPlayManager.currentTrack.id)
                put("radioName", MusicPlayManager.currentTrack.trackTitle)
                put("other", "")
            }
            put("flag", if (collect) "true" else "false")
        }
        Logger2.debug("", Gson().toJson(m))
        // Captured before the request, with radioId in the id slot, so the success handler saves
        // exactly what was sent.
        var saveData = arrayOf(MediaConverter.fromTspSource(m["source"])
                , m["collectionType"], m["radioId"], m["addr"], if (collect) "1" else "0")

        DataManager.getInstance(null).requestMusicAction(m)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(object : Observer<CommonBean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(commonBean: CommonBean) {
                        if (commonBean.code == "1") {
                            MusicPlayManager.saveLastPlayInfo(saveData[0], saveData[1], saveData[2], saveData[3], saveData[4])
                        } else {
                            Toast.makeText(mContext, "" + commonBean.msg, Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                })
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so the receiver is registered only while the
        // activity is in the foreground.
        unregisterReceiver(timeTickReceiver)
        FavoriteService.noAutoLaunch = false
    }

    override fun onResume() {
        super.onResume()
        // Clock is refreshed immediately because the next tick may be up to a minute away.
        registerReceiver(timeTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        updateLockTime()
        FavoriteService.noAutoLaunch = true
    }

    /**
     * Always true, so applyLockWindow always installs the swipe-back layout and translucent status
     * bar.
     */
    protected fun isStatusBarEnabled(): Boolean {
        return true
    }
}
