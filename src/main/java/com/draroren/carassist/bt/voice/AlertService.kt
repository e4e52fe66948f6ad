/*
 * Shows three independent floating overlays from a started service: a draggable voice-tips strip,
 * a message card with optional reply or navigation rows, and a numbered contact picker. Callers
 * use the companion helpers. Each helper packs extras into an Intent and calls startService, and
 * onStartCommand routes on the action to a show or hide routine. Each overlay lives in one
 * nullable view field. The view is inflated and added to the WindowManager only while that field
 * is null, so repeat show requests just rewrite text and visibility, and the matching hide routine
 * removes the view and nulls the field. Showing the voice strip removes the message card and vice
 * versa, and onDestroy removes all three.
 */
package com.draroren.carassist.bt.voice

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lordaza.voice.R
import com.draroren.carassist.bt.voice.common.WebviewActivity

/**
 * No binder is offered; all work arrives as startService intents, handled one at a time on the
 * main thread in onStartCommand.
 */
class AlertService : Service() {
    /**
     * Set in onCreate, which runs before any onStartCommand, so every addView, updateViewLayout
     * and removeView below can rely on it.
     */
    private lateinit var mWindowManager: WindowManager
    private var voiceTipsView: View? = null
    /**
     * Looked up once when voiceTipsView is inflated, and cleared together with it in
     * hideVoiceTipsInternal, so updates never reach a detached layout.
     */
    private var contentTipView: TextView? = null
    private var voiceContentView: TextView? = null
    /**
     * Raw screen Y of the last touch position that was applied to the voice strip; drag deltas are
     * measured from it.
     */
    private var mStartY: Float = 0f
    /**
     * Message card; unlike the voice strip, its child views are looked up again on every show
     * instead of being cached in fields.
     */
    private var wechatTipsView: View? = null
    private var wechatContactsView: View? = null

    override fun onCreate() {
        super.onCreate()
        mWindowManager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Every path returns START_NOT_STICKY, so a killed service is not recreated until a new start
     * request arrives. Any unrecognised action falls through to hiding the voice strip.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        when (intent.action) {
            ACTION_ALERT_SHOW -> {
                // Removing the message card first means at most one of the two top overlays is on
                // screen.
                hideWechatTipsInternal()
                val content = intent.getStringExtra(EXTRA_ALERT_CONTENT)
                val tips = intent.getStringExtra(EXTRA_ALERT_CONTENT_TIPS)
                // -1 as a colour int is opaque white, which is also the showVoiceTips default.
                val color = intent.getIntExtra(EXTRA_ALERT_CONTENT_COLOR, -1)
                // A missing content extra leaves the overlay untouched.
                if (content != null) {
                    // Empty content is replaced by the same fixed phrase and hint that
                    // showDefaultVoiceTips sends, and any supplied tips are ignored.
                    if (content == "") {
                        showVoiceTipsInternal("我要听林俊杰的歌", "试试说", color)
                        return Service.START_NOT_STICKY
                    }
                    showVoiceTipsInternal(content, tips, color)
                }
            }
            ACTION_ALERT_HIDE -> hideVoiceTipsInternal()
            ACTION_ALERT_WECHAT_MESSAGE_SHOW -> {
                // Mirror of the show branch above: the voice strip is removed before the card
                // appears.
                hideVoiceTipsInternal();
                // Income defaults to true here, while the showWechatMessageTips helper defaults it
                // to false and always writes the extra. This true default only matters for intents
                // built without that helper.
                showWechatMessageTipsInternal(
                    intent.getStringExtra(EXTRA_ALERT_CONTENT_TIPS),
                    intent.getStringExtra(EXTRA_ALERT_CONTENT),
                    intent.getStringExtra(EXTRA_ALERT_CONTENT_OP),
                    intent.getParcelableExtra(EXTRA_ALERT_CONTENT_AVATAR),
                    intent.getBooleanExtra(EXTRA_ALERT_CONTENT_INCOME, true),
                    intent.getBooleanExtra(EXTRA_ALERT_CONTENT_REPLY, false)
                )
            }
            ACTION_ALERT_WECHAT_MESSAGE_HIDE -> {
                hideWechatTipsInternal()
            }
            ACTION_ALERT_WECHAT_CONTACTS_SHOW -> {
                showWechatSendContactsInternal(intent.getStringArrayListExtra(EXTRA_ALERT_CONTENT))
            }
            ACTION_ALERT_WECHAT_CONTACTS_HIDE -> {
                hideWechatContactsViewInternal()
            }
            else -> hideVoiceTipsInternal()
        }
        return Service.START_NOT_STICKY
    }

    @Suppress("DEPRECATION")
    private fun showVoiceTipsInternal(content: String, tips: String?, color: Int) {
        // Below API 23 the strip is never drawn, and from API 23 it is also not drawn without
        // overlay permission. In both cases a short toast with the content and a fixed suffix is
        // shown instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "$content（没有悬浮窗权限）", Toast.LENGTH_SHORT).show()
        } else {
            // The window is built once per show/hide cycle; repeat calls skip straight to the text
            // update below.
            if (voiceTipsView == null) {
                val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
                // TYPE_APPLICATION_OVERLAY is required for app overlays from API 26; older
                // releases use the deprecated TYPE_PHONE, hence the suppression.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE
                }
                params.format = PixelFormat.TRANSLUCENT
                // Not focusable, so key input stays with the window underneath while the strip
                // still receives touches.
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                voiceTipsView = LayoutInflater.from(this).inflate(R.layout.view_voice_tips, null)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                // Fixed 400 pixels high, not dp, and full screen width.
                params.height = 400
                // Only calls VoiceManager.enterSleep(); the strip itself is not removed here.
                voiceTipsView?.findViewById<View>(R.id.tv_exit)?.setOnClickListener {
                    VoiceManager.enterSleep()
                }
                voiceTipsView?.findViewById<View>(R.id.tv_help)?.setOnClickListener {
                    VoiceManager.enterSleep()
                    // Also opens WebviewActivity at the skill_url string resource.
                    WebviewActivity.launch(this, getString(R.string.skill_url), "技能")
                }
                contentTipView = voiceTipsView?.findViewById<TextView>(R.id.tv_content_tip)
                voiceContentView = voiceTipsView?.findViewById<TextView>(R.id.tv_content)
                val configuration: ViewConfiguration = ViewConfiguration.get(this)
                val touchSlop: Int = configuration.scaledTouchSlop
                // Drags the window vertically. The listener captures params, so each move mutates
                // the same LayoutParams object that was passed to addView.
                voiceTipsView?.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> mStartY = event.rawY
                            MotionEvent.ACTION_MOVE -> {
                                // Example with touchSlop 8 and a DOWN at rawY 500. A move to 505
                                // gives 5, which is ignored, and mStartY stays 500. A move to 520
                                // gives 20, so params.y grows by 20 and mStartY becomes 520. Small
                                // jitters therefore build up until they pass the slop.
                                val y = (event.rawY - mStartY).toInt()
                                if (Math.abs(y) < touchSlop) {
                                    return true
                                }
                                // The offset is added to the last applied position, which keeps
                                // the window moving with the finger.
                                params.y += y
                                mWindowManager.updateViewLayout(v, params)
                                mStartY = event.rawY
                            }
                        }
                        // Consuming ACTION_DOWN as well is what lets the later MOVE events reach
                        // this listener.
                        return true;
                    }
                })
                mWindowManager.addView(voiceTipsView, params)
            }

            // Runs on every show through the cached child views; setTextColor takes an ARGB int.
            voiceContentView?.text = content
            voiceContentView?.setTextColor(color)
            // Null tips hides the hint line, while an empty string keeps it visible but blank.
            if (tips == null) {
                contentTipView?.visibility = View.GONE
            } else {
                contentTipView?.visibility = View.VISIBLE
                contentTipView?.text = tips
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun showWechatMessageTipsInternal(
        tips: String?,
        content: String?,
        op: String?,
        bitmap: Bitmap?,
        income: Boolean,
        reply: Boolean
    ) {
        // Same permission gate as the voice strip, but two toasts are queued, one for content and
        // one for op. String templates render null values as the text null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "$content（没有悬浮窗权限）", Toast.LENGTH_SHORT).show()
            Toast.makeText(this, "$op（没有悬浮窗权限）", Toast.LENGTH_SHORT).show()
        } else {
            // The window, gesture detector and button listeners are set up only when the card is
            // not already on screen.
            if (wechatTipsView == null) {
                val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE
                }
                params.format = PixelFormat.TRANSLUCENT
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                wechatTipsView = LayoutInflater.from(this).inflate(R.layout.view_wechat_msg, null)
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                // Anchored to the top edge and, unlike the voice strip, not draggable.
                params.gravity = Gravity.TOP

                // Only onLongPress is overridden: a long press removes the card and calls
                // VoiceManager.enterSleep().
                val listener: GestureDetector.SimpleOnGestureListener =
                    object : GestureDetector.SimpleOnGestureListener() {
                        override fun onLongPress(e: MotionEvent) {
                            super.onLongPress(e)
                            hideWechatTipsInternal()
                            VoiceManager.enterSleep()
                        }
                    }
                val detector = GestureDetector(this, listener);
                wechatTipsView?.setOnTouchListener(GestureTouchListener(detector))

                mWindowManager.addView(wechatTipsView, params)
                wechatTipsView?.findViewById<View>(R.id.tv_nav)?.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Setting the package makes this action-only intent acceptable to
                        // startService, which rejects implicit service intents from API 21.
                        val intent = Intent("com.hase.wechat.Nav")
                        intent.setPackage(packageName)
                        startService(intent)
                    }
                })
                wechatTipsView?.findViewById<View>(R.id.tv_nav_cancel)?.setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Same pattern as the nav button, with the cancel action.
                        val intent = Intent("com.hase.wechat.NavCancel")
                        intent.setPackage(packageName)
                        startService(intent)
                    }
                })
            }
            // Looked up on every call, so these references work whether the card was just created
            // or reused.
            val llIncomeMessage = wechatTipsView?.findViewById<View>(R.id.ll_income_message)
            val llOutgoMessage = wechatTipsView?.findViewById<View>(R.id.ll_outgo_message)
            val llQueryConfirm = wechatTipsView?.findViewById<View>(R.id.ll_query_confirm)
            val tvIncomeMessageTips =
                wechatTipsView?.findViewById<TextView>(R.id.tv_income_message_tips)
            val tvIncomeMessage = wechatTipsView?.findViewById<TextView>(R.id.tv_income_message)
            val tvOutgoMessageTips =
                wechatTipsView?.findViewById<TextView>(R.id.tv_outgo_message_tips)
            val tvOutgoMessage = wechatTipsView?.findViewById<TextView>(R.id.tv_outgo_message)
            val tvReplayMessageContent =
                wechatTipsView?.findViewById<TextView>(R.id.tv_replay_message_content)
            val llNav = wechatTipsView?.findViewById<View>(R.id.ll_nav)
            val tvReplayTips = wechatTipsView?.findViewById<TextView>(R.id.tv_replay_tips)
            // income chooses which bubble is shown. The other bubble is set GONE so content from a
            // previous call does not linger beside it.
            if (income) {
                llOutgoMessage?.visibility = View.GONE
                llIncomeMessage?.visibility = View.VISIBLE
                // A null bitmap keeps whatever avatar the reused card already shows.
                if (bitmap != null) {
                    wechatTipsView?.findViewById<ImageView>(R.id.iv_avatar)?.setImageBitmap(bitmap)
                }
                // Null tips or content leave the previous text in place rather than clearing it.
                if (tips != null && tvIncomeMessageTips != null) {
                    tvIncomeMessageTips.text = tips
                }
                if (content != null && tvIncomeMessage != null) {
                    tvIncomeMessage.text = content
                }

            } else {
                llIncomeMessage?.visibility = View.GONE
                llOutgoMessage?.visibility = View.VISIBLE
                if (tips != null && tvOutgoMessageTips != null) {
                    tvOutgoMessageTips.text = tips
                }
                if (content != null && tvOutgoMessage != null) {
                    tvOutgoMessage.text = content
                }
            }

            // With reply, an op exactly equal to the marker string shows only the nav row. Any
            // other op, including null, shows the reply tips, op text and confirm row. Without
            // reply, all four are hidden.
            if (reply) {
                if (op == "!导航") {
                    llNav?.visibility = View.VISIBLE
                    tvReplayTips?.visibility = View.GONE
                    tvReplayMessageContent?.visibility = View.GONE
                    llQueryConfirm?.visibility = View.GONE
                } else {
                    llNav?.visibility = View.GONE
                    tvReplayTips?.visibility = View.VISIBLE
                    tvReplayMessageContent?.visibility = View.VISIBLE
                    llQueryConfirm?.visibility = View.VISIBLE
                    // A null op keeps the previous reply text.
                    if (op != null && tvReplayMessageContent != null) {
                        tvReplayMessageContent.text = op
                    }
                }
            } else {
                llNav?.visibility = View.GONE
                tvReplayTips?.visibility = View.GONE
                tvReplayMessageContent?.visibility = View.GONE
                llQueryConfirm?.visibility = View.GONE
            }
        }
    }

    /**
     * Always rebuilds from scratch. The existing picker is removed first, so the creation block
     * below runs whenever drawing is allowed.
     */
    private fun showWechatSendContactsInternal(contacts: MutableList<String>) {
        hideWechatContactsViewInternal()
        // Below API 23 this check passes and the picker is still drawn. Without permission it
        // returns silently, with no toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return
        }
        if (wechatContactsView == null) {
            val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE
            }
            params.format = PixelFormat.TRANSLUCENT
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            wechatContactsView = LayoutInflater.from(this).inflate(
                R.layout.view_wechat_send_contacts_select,
                null
            )
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Centred vertically on screen, full width, as tall as its rows.
            params.gravity = Gravity.CENTER_VERTICAL

            mWindowManager.addView(wechatContactsView, params)
            val container = wechatContactsView?.findViewById<ViewGroup>(R.id.ll_contacts_content)
            // One row per contact, numbered from 1; an empty list leaves the container empty.
            // Example: contacts ["A","B"] give rows 1 and 2, and tapping row 2 broadcasts index 1.
            for (index in 0 until contacts.size) {
                val view = LayoutInflater.from(this).inflate(
                    R.layout.item_wechat_send_contacts_select,
                    null
                )
                val tv = view.findViewById<TextView>(R.id.index)
                tv.text = (index + 1).toString()
                val contact = view.findViewById<TextView>(R.id.tv_contact_name)
                contact.text = contacts[index]
                // The click captures the zero-based loop index, not the displayed number.
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Order: sleep, remove the picker, then broadcast. The broadcast carries
                        // only the index, so the receiver must map it back to its own copy of the
                        // list.
                        VoiceManager.enterSleep()
                        hideWechatContactsViewInternal()
                        val intent = Intent(ACTION_WECHAT_SEND_CONTACTS)
                        intent.putExtra(EXTRA_WECHAT_SEND_CONTACTS, index)
                        sendBroadcast(intent)
                    }
                })
                // If the container is not found, the inflated rows are simply discarded.
                container?.addView(view)
            }
        }
    }

    /**
     * No-op when the strip is absent. Clearing the cached children as well makes
     * showVoiceTipsInternal rebind them to the next inflated layout.
     */
    private fun hideVoiceTipsInternal() {
        if (voiceTipsView != null) {
            mWindowManager.removeView(voiceTipsView)
            voiceTipsView = null
            voiceContentView = null
            contentTipView = null
        }
    }

    /**
     * No-op when absent; nulling the field lets the next show recreate the window with fresh
     * listeners.
     */
    private fun hideWechatTipsInternal() {
        if (wechatTipsView != null) {
            mWindowManager.removeView(wechatTipsView)
            wechatTipsView = null
        }
    }

    /**
     * Called by each picker show and row click as well as on explicit hide, so it must tolerate a
     * null view.
     */
    private fun hideWechatContactsViewInternal() {
        if (wechatContactsView != null) {
            mWindowManager.removeView(wechatContactsView)
            wechatContactsView = null
        }
    }

    /**
     * Removes any overlay still attached so no window outlives the service, then calls
     * VoiceManager.enterSleep().
     */
    override fun onDestroy() {
        super.onDestroy()
        hideVoiceTipsInternal()
        hideWechatTipsInternal()
        hideWechatContactsViewInternal()
        VoiceManager.enterSleep()
    }

    companion object {
        const val TAG = "AlertService"

        /**
         * Matched exactly in onStartCommand.
         */
        const val ACTION_ALERT_SHOW = "AlertService.ACTION_ALERT_SHOW"
        const val ACTION_ALERT_HIDE = "AlertService.ACTION_ALERT_HIDE"
        const val ACTION_ALERT_WECHAT_MESSAGE_SHOW = "AlertService.ACTION_ALERT_WECHAT_MESSAGE_SHOW"
        const val ACTION_ALERT_WECHAT_CONTACTS_SHOW =
            "AlertService.ACTION_ALERT_WECHAT_CONTACTS_SHOW"
        const val ACTION_ALERT_WECHAT_MESSAGE_HIDE = "AlertService.ACTION_ALERT_WECHAT_MESSAGE_HIDE"
        const val ACTION_ALERT_WECHAT_CONTACTS_HIDE =
            "AlertService.ACTION_ALERT_WECHAT_CONTACTS_HIDE"

        /**
         * Holds a String for the voice strip and message card, but a string ArrayList for the
         * contacts picker.
         */
        const val EXTRA_ALERT_CONTENT = "AlertService.EXTRA_ALERT_CONTENT"
        const val EXTRA_ALERT_CONTENT_TIPS = "AlertService.EXTRA_ALERT_CONTENT_TIPS"
        const val EXTRA_ALERT_CONTENT_COLOR = "AlertService.EXTRA_ALERT_CONTENT_COLOR"
        const val EXTRA_ALERT_CONTENT_OP = "AlertService.EXTRA_ALERT_CONTENT_OP"
        const val EXTRA_ALERT_CONTENT_AVATAR = "AlertService.EXTRA_ALERT_CONTENT_AVATAR"
        const val EXTRA_ALERT_CONTENT_INCOME = "AlertService.EXTRA_ALERT_CONTENT_INCOME"
        const val EXTRA_ALERT_CONTENT_REPLY = "AlertService.EXTRA_ALERT_CONTENT_REPLY"

        /**
         * Sent by a picker row click; its extra holds the zero-based row index.
         */
        const val ACTION_WECHAT_SEND_CONTACTS = "AlertService.ACTION_WECHAT_SEND_CONTACTS"
        const val EXTRA_WECHAT_SEND_CONTACTS = "AlertService.EXTRA_WECHAT_SEND_CONTACTS"

        @JvmStatic
        @JvmOverloads
        fun showWechatMessageTips(
            context: Context,
            tips: String?,
            content: String?,
            op: String?,
            avatar: Bitmap? = null,
            income: Boolean = false,
            reply: Boolean = false
        ) {
            val intent = Intent(context, AlertService::class.java)
            intent.action = ACTION_ALERT_WECHAT_MESSAGE_SHOW
            intent.putExtra(EXTRA_ALERT_CONTENT_TIPS, tips)
            intent.putExtra(EXTRA_ALERT_CONTENT, content)
            intent.putExtra(EXTRA_ALERT_CONTENT_OP, op)
            intent.putExtra(EXTRA_ALERT_CONTENT_AVATAR, avatar)
            intent.putExtra(EXTRA_ALERT_CONTENT_INCOME, income)
            intent.putExtra(EXTRA_ALERT_CONTENT_REPLY, reply)
            context.startService(intent)
        }

        /**
         * Empty content makes onStartCommand substitute the default phrase and hint.
         */
        @JvmStatic
        @JvmOverloads
        fun showVoiceTips(
            context: Context,
            content: String,
            tips: String? = null,
            color: Int = -1
        ) {
            val intent = Intent(context, AlertService::class.java)
            intent.action = ACTION_ALERT_SHOW
            intent.putExtra(EXTRA_ALERT_CONTENT, content)
            intent.putExtra(EXTRA_ALERT_CONTENT_TIPS, tips)
            intent.putExtra(EXTRA_ALERT_CONTENT_COLOR, color)
            context.startService(intent)
        }

        @JvmStatic
        fun showDefaultVoiceTips(context: Context) {
            // The same phrase and hint that onStartCommand substitutes for empty content.
            showVoiceTips(context, "我要听林俊杰的歌", "试试说")
        }

        @JvmStatic
        fun hideVoiceTips(context: Context) {
            val intent = Intent(context, AlertService::class.java)
            intent.action = ACTION_ALERT_HIDE
            context.startService(intent)
        }

        @JvmStatic
        fun hideWechatips(context: Context) {
            val intent = Intent(context, AlertService::class.java)
            intent.action = ACTION_ALERT_WECHAT_MESSAGE_HIDE
            context.startService(intent)
        }

        @JvmStatic
        fun showWechatContacts(context: Context, contacts: ArrayList<String>) {
            val intent = Intent(context, AlertService::class.java)
            intent.action = ACTION_ALERT_WECHAT_CONTACTS_SHOW
            intent.putStringArrayListExtra(EXTRA_ALERT_CONTENT, contacts)
            context.startService(intent)
        }

        @JvmStatic
        fun hideWechatContacts(context: Context) {
            val intent = Intent(context, AlertService::class.java)
            intent.action = ACTION_ALERT_WECHAT_CONTACTS_HIDE
            context.startService(intent)
        }
    }
}
