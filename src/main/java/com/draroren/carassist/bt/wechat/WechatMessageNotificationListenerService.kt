/*
 * Watches notifications posted by the WeChat package and turns each passing one into a voice
 * exchange. onNotificationPosted filters the notification, sorts its text with the companion regex
 * helpers, and takes one of three paths: it opens a reply for a voice message, looks up a shared
 * location, or announces a text message, stores it and enters the message scene. Spoken results
 * then come back through nlpListener, which collects and confirms a reply and sends it through
 * WeChatManager, or starts or cancels navigation to the looked-up place. The fields sender,
 * replyText, awaitingConfirm, locationName and locationAddress carry this state between the
 * notification path, the voice listeners and the runnables posted on handler. onStartCommand also
 * checks whether the listener ever connected and forces a rebind if it did not.
 */
package com.draroren.carassist.bt.wechat

import android.app.Notification
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log
import com.draroren.carassist.bt.App
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import com.draroren.ag35.remotekey.wx.WeChatManager
import com.draroren.carassist.bt.R
import com.draroren.carassist.bt.home.wechat.WechatStateMachine
import com.draroren.carassist.bt.home.wechat.database.WechatDataManager
import com.draroren.carassist.bt.nav.utils.PackageUtils
import com.draroren.carassist.bt.profile.settings.WechatPreferences
import com.draroren.carassist.bt.voice.AlertService
import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.scene.Scene
import com.draroren.carassist.bt.voice.scene.SceneManager
import java.util.regex.Pattern

class WechatMessageNotificationListenerService : NotificationListenerService() {

	/**
	 * Set on connect and cleared on disconnect; it is read again inside a runnable 3 s after
	 * onStartCommand, so it must be visible across calls.
	 */
	@Volatile
	private var connected = false
	/**
	 * True once a reply text has been captured and read back, so the next result in the message
	 * scene is taken as an edit, a cancel or a confirmation; onSleep and each announced message
	 * reset it.
	 */
	private var awaitingConfirm = false

	/**
	 * Built during construction on the service's thread; it carries the delayed result prompts,
	 * location prompts and rebind check, and removeCallbacksAndMessages(null) in findLocation and
	 * onDestroy drops all of them at once.
	 */
	private val handler = Handler()

	/**
	 * Nick that replies are sent to and whose location is requested; delayed runnables read it
	 * when they run, not when they are posted.
	 */
	private var sender: String? = ""
	/**
	 * Set only by the location callback in findLocation and read by startNavigation.
	 */
	private var locationName = ""
	private var locationAddress = ""

	/**
	 * On sleep the tips overlay, both WeChat scenes and the pending confirmation are all cleared,
	 * so a later voice result is not taken as a reply.
	 */
	private val wakeupListener : VoiceManager.OnWakeupListener = object : VoiceManager.OnWakeupListener() {
		override fun onSleep() {
			AlertService.hideWechatips(this@WechatMessageNotificationListenerService)
			SceneManager.exitAny(SceneManager.WECHAT_MESSAGE_SCENE)
			SceneManager.exitAny(navState)
			awaitingConfirm = false
		}

		override fun onWakeup(): String? {
			return null
		}
	}

	/**
	 * Text that forwardMessage will send once it is confirmed.
	 */
	private var replyText: String? = ""

	/**
	 * While the message scene is active, every result returns true, even one without key_text; in
	 * the navigation scene, only recognised commands return true.
	 */
	private val nlpListener = object : VoiceManager.OnNlpResultListener() {
		override fun onNlpResult(result: Semanteme): Boolean {
			if (SceneManager.containsScene(SceneManager.WECHAT_MESSAGE_SCENE)) {
				if (awaitingConfirm) {
					val content = result.parameters?.get("key_text") as String?
						?: return true
					// More than six characters counts as a new reply text and not a command, so
					// "好的" (2 characters) reaches the confirm test, while a long sentence that
					// contains a confirm word is captured again and read back.
					if (content.length > 6) {
						replyText = result.parameters?.get("key_text") as String?
						VoiceManager.playTts(getString(R.string.query_4_confirm))
						awaitingConfirm = true
					} else if (content.contains("取消")) {
						VoiceManager.enterSleep()
						AlertService.hideWechatips(this@WechatMessageNotificationListenerService)
					} else if (content matches "([\\s\\S]*)((发送)|(确认)|(确定)|(好的)|(是的))([\\s\\S]*)".toRegex()) {
						Log.i("WechatMessageService", "Will send $replyText to $sender")
						VoiceManager.enterSleep()
						// A one-shot listener is set before the send starts, so the result has a
						// receiver, and it clears itself after the first result; the sent text is
						// saved with false, where incoming messages pass true.
						WeChatManager.getInstance().setSendResultListener(object : WeChatManager.SendResultListener {
							override fun onSendResult(target: Int, nick: String, content: String, success: Boolean) {
								if (success) {
									WechatDataManager.saveMessage(content, nick, false, null)
									// The 500 ms delay lets the result prompt follow the
									// enterSleep call above.
									handler.postDelayed(SendSuccessTask, 500)
								} else {
									handler.postDelayed(SendFailureTask, 500)
								}
								WeChatManager.getInstance().setSendResultListener(null)
							}
						})
						WeChatManager.getInstance().forwardMessage(
								sender, replyText, System.currentTimeMillis().toString())
					} else {
						// Short text with no cancel or confirm word, for example "在路上", replaces
						// the reply and is asked about again, with the overlay showing the new
						// text.
						replyText = content
						VoiceManager.playTts(getString(R.string.query_4_confirm))
						awaitingConfirm = true
						val isAccessibilityOn = WeChatManager.getInstance().isAccessibilitySettingsOn
						AlertService.showWechatMessageTips(this@WechatMessageNotificationListenerService, null,
								null, content, null, true, isAccessibilityOn)
					}
				} else {
					// The first result after an announcement becomes the reply; the overlay
					// already shows it through onAsrMiddleResult.
					replyText = result.parameters?.get("key_text") as String?
					VoiceManager.playTts(getString(R.string.query_4_confirm))
					awaitingConfirm = true
				}
				return true
			} else if (SceneManager.containsScene(navState)) {
				val content = result.parameters?.get("key_text") as String?
				if (content != null) {
					// Long utterances are left unhandled here (false).
					if (content.length > 6) {
						return false
					}
					// "好的导航" starts navigation, but "取消导航" contains "导航" and is kept out by the
					// cancel test, so it falls to cancelNavigation below.
					if (!content.contains("取消") && content matches "[\\s\\S]*((确认导航)|(确定导航)|(导航)|(确认)|(好的)|(是的))[\\s\\S]*".toRegex()) {
						// 开始导航
						startNavigation()
						return true
					}
					if (content.contains("取消")) {
						cancelNavigation()
						return true
					}
				}
			}
			return false
		}

		// Partial recognition is mirrored live in the overlay while a reply is being spoken.
		override fun onAsrMiddleResult(asr: String) {
			super.onAsrMiddleResult(asr)
			if (SceneManager.containsScene(SceneManager.WECHAT_MESSAGE_SCENE)) {
				val isAccessibilityOn = WeChatManager.getInstance().isAccessibilitySettingsOn
				AlertService.showWechatMessageTips(this@WechatMessageNotificationListenerService, null,
						null, asr, null, true, isAccessibilityOn)
			}
		}
	}

	override fun onCreate() {
		super.onCreate()
		Log.i("WechatMessageService", "onCreate")
	}

	/**
	 * Listeners are registered here and again for each notification that passes the filters in
	 * onNotificationPosted.
	 */
	override fun onListenerConnected() {
		super.onListenerConnected()
		Log.i("WechatMessageService", "onListenerConnected")
		connected = true
		VoiceManager.addWakeupListener(wakeupListener)
		VoiceManager.appendNlpResultListener(nlpListener)

		// 初始化发送状态机
		WechatStateMachine.sendState.context = applicationContext
	}

	override fun onNotificationPosted(sbn: StatusBarNotification) {
		super.onNotificationPosted(sbn)
		if (sbn.packageName != "com.tencent.mm") {
			// 非微信消息
			return
		}
		if (!WeChatManager.getInstance().isAccessibilitySettingsOn) {
			// 无障碍服务未开启
			return
		}
		if (!WechatPreferences[this]) {
			// 微信播报已关闭
			return
		}
		val extras = sbn.notification.extras
		// Copied to the field only when this message is offered for reply or its location is looked up.
		val sender = extras.getString(Notification.EXTRA_TITLE)
		var content = extras.getString(Notification.EXTRA_TEXT)
		// Both title (the sender nick) and text must be present, or the notification is ignored.
		if (sender != null && content != null) {
			Log.d("WechatMessageService", "Receive raw content·$content·from·$sender·")
			// The whole text must match; for example "语音通话中" or "[3条]<sender>: [语音通话]" is dropped,
			// and quoting makes regex characters in a nick literal.
			val callingMatcher = Pattern.compile("语音通话中, 轻击以继续|语音通话中|\\[语音通话]|^(\\[[0-9]+条]" + Pattern.quote(sender) + ": )?\\[语音通话]")
					.matcher(content)
			if (callingMatcher.matches()) {
				Log.w("WechatMessageService", "语音呼叫，忽略")
				return
			}
			// This filter applies only when the application object is App.
			val application = application
			if (application is App && application.isActivityStackEmpty()) {
				// App在后台，忽略
				Log.w("WechatMessageService", "App在后台，忽略")
				return
			}
			// The pending intent is registered before classification, so the voice, location and
			// text paths all have it.
			if (!content.contains("下载")) {
				// 含“下载”的通知不注册跳转
				WeChatManager.getInstance().registerPendingIntent(sender, sbn.notification.contentIntent)
			}
			// From M onward the large icon is read as an Icon and drawn to a bitmap, and earlier
			// versions read it from the extras; either way it may be null and is passed on as
			// such.
			val bitmap: Bitmap? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				sbn.notification.getLargeIcon()?.loadDrawable(this)?.toBitmap()
			} else {
				@Suppress("DEPRECATION")
				extras.getParcelable<Bitmap>(Notification.EXTRA_LARGE_ICON)
			}

			VoiceManager.addWakeupListener(wakeupListener)
			VoiceManager.appendNlpResultListener(nlpListener)

			// A voice message from the sender, "[语音]" or "[N条]<sender>: [语音]", opens a reply
			// through replyTo with no announcement.
			if (isVoiceMessage(content, sender!!)
					|| isBatchVoiceFrom(content, sender!!)) {
				replyTo(sender!!)
				return
			}
			// Voice from another speaker, such as "Bob: [语音]", gets a reply only if group messages
			// are also accepted.
			if (isVoiceFromSingle(content, sender!!)
					|| isBatchVoice(content, sender!!)) {
				if (WechatPreferences[this]) {
					if (WechatPreferences.getAlsoReceiveGroupMessage(this)) {
						replyTo(sender!!)
					}
				}
				return
			}
			// Any of the four location forms stores the sender and starts the lookup, with no
			// announcement.
			if (isLocationMessage(content, sender!!)
					|| isBatchLocationFrom(content, sender!!)
					|| isLocationOnly(content, sender!!)
					|| isBatchLocation(content, sender!!)) {
				this.sender = sender
				findLocation(bitmap)
				return
			}

			// This strips the "[N条]<sender>:" prefix: "[3条]Amy: hi" gives indexOf 4, then
			// substring(4+3+1) = " hi".
			if (isBatchMessageFrom(content, sender!!)) {
				val firstLineBreakIndex = content.indexOf(sender!!)
				content = content.substring(firstLineBreakIndex + sender!!.length + 1)
			} else if (isSingleMessage(content, sender!!)) {
				if (!WechatPreferences[this] || !WechatPreferences.getAlsoReceiveGroupMessage(this)) {
					return
				}
			} else if (isBatchFromOthers(content, sender!!)) {
				if (!WechatPreferences[this] || !WechatPreferences.getAlsoReceiveGroupMessage(this)) {
					return
				}
				val firstLineBreakIndex = content.indexOf("条]")
				content = content.substring(firstLineBreakIndex + 2)
			}

			Log.d("WechatMessageService", "Receive $content from $sender")
			val title = sender + "发来一条消息"
			val isAccessibilityOn = WeChatManager.getInstance().isAccessibilitySettingsOn
			AlertService.showWechatMessageTips(this@WechatMessageNotificationListenerService, title,
					content, "……", bitmap, true, isAccessibilityOn)
			val avatar = getDir("avatar", Context.MODE_PRIVATE)
			val friendInfo = WechatDataManager.getFriendByNick(sender!!)
			// A friend found in the database supplies its id; otherwise the String hash is used,
			// which may be negative, as in "nick-123".
			val uid = friendInfo?.id?.toString() ?: "nick" + sender.hashCode()
			// An unknown friend gives a file named from a hash of the nick.
			val filename = "avatar_$uid.jpg"
			val absolutePath = avatar.absolutePath
			WechatDataManager.saveMessage(content!!, sender!!, true,
					WechatDataManager.saveBitmap(bitmap, absolutePath, filename))
			// The send state machine returns to idle for every new announced message.
			WechatStateMachine.changeState(WechatStateMachine.idleState)
			val accessibilityOn = WeChatManager.getInstance().isAccessibilitySettingsOn
			// Only with accessibility on is the message scene entered, so only then is the next
			// voice result taken as a reply; otherwise the message is just spoken and a toast is
			// shown.
			if (accessibilityOn) {
				this.sender = sender
				awaitingConfirm = false
				SceneManager.enter(SceneManager.WECHAT_MESSAGE_SCENE)
				VoiceManager.speakDelayed(sender + "发来一条消息，内容如下：" + content)
			} else {
				VoiceManager.playTts(sender + "发来一条消息，内容如下：" + content)
				Toast.makeText(applicationContext,
						getString(R.string.accessibility_settings_of), Toast.LENGTH_SHORT).show()
			}
		}
	}

	/**
	 * The listener is set before requestLocation so the answer is caught; the overlay is hidden
	 * and voice put to sleep while WeChatManager looks the location up.
	 */
	private fun findLocation(avatar: Bitmap?) {
		if (WeChatManager.getInstance().isAccessibilitySettingsOn) {
			WeChatManager.getInstance().setLocationListener(WeChatManager.LocationListener { title, address ->
				Log.d("WechatMessageService", "New location title is $title, address is $address")
				// A title or address that is null yields no prompt at all.
				if (title != null && address != null) {
					// The title is cut at its first "(", so "Park(North Gate)" becomes "Park".
					locationName = if (title.contains("(")) {
						title.substring(0, title.indexOf("("))
					} else title
					locationAddress = address
					// Prompts for any earlier location are cleared, so only the latest one shows;
					// the overlay and scene come at 2.5 s and the question at 3.5 s.
					handler.removeCallbacksAndMessages(null)
					handler.postDelayed(object : Runnable {
						override fun run() {
							SceneManager.enter(navState)
							val title = sender + "发来一条位置消息"
							val content = address + " " + locationName
							val isAccessibilityOn = WeChatManager.getInstance().isAccessibilitySettingsOn
							AlertService.showWechatMessageTips(this@WechatMessageNotificationListenerService, title,
									content, "!导航", avatar, true, isAccessibilityOn)
						}
					}, 2500)
					handler.postDelayed(object : Runnable {
						override fun run() {
							VoiceManager.speakDelayed(sender + "发来一条位置消息，内容如下：" + address + " " +
									locationName + "，确认是否导航？")
						}
					}, 3500)
				}
			})
			Log.d("WechatMessageService", "Try to find $sender's location")
			AlertService.hideWechatips(this@WechatMessageNotificationListenerService)
			VoiceManager.enterSleep()
			WeChatManager.getInstance().requestLocation(sender)
		} else {
			Toast.makeText(applicationContext,
					getString(R.string.accessibility_settings_of), Toast.LENGTH_SHORT).show()
		}
	}

	/**
	 * Nothing is sent from here; it only asks WeChatManager to post a reply prompt for name, or
	 * shows a toast if accessibility is off.
	 */
	private fun replyTo(name: String) {
		if (!WeChatManager.getInstance().isAccessibilitySettingsOn) {
			Toast.makeText(applicationContext,
					getString(R.string.accessibility_settings_of), Toast.LENGTH_SHORT).show()
			return
		}
		WeChatManager.getInstance().postNotification(name)
	}

	/**
	 * If the listener has not connected, it is checked again after 3 s, and a rebind is forced
	 * only if it still has not connected then.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		Log.i("WechatMessageService", "onStartCommand")
		if (!connected) {
			handler.postDelayed(object : Runnable {
				override fun run() {
					if (!connected) {
						Log.w("WechatMessageService", "Service does not work!Rebind")
						requestRebind()
					}
				}
			}, 3000)
		}
		// The navigation actions are acted on only while the location scene is active; otherwise
		// they are ignored.
		if (SceneManager.containsScene(navState)) {
			when (intent?.action) {
				"com.hase.wechat.Nav" -> {
					VoiceManager.cancelTts()
					startNavigation()
				}
				"com.hase.wechat.NavCancel" -> cancelNavigation()
			}
		}
		return Service.START_STICKY
	}

	/**
	 * The destination joins address and name with no separator, unlike the spoken text, and is
	 * broadcast to the navigation package that PackageUtils reports.
	 */
	fun startNavigation() {
		Log.d("WechatMessageService", "开始导航去" + locationAddress + " " + locationName)
		AlertService.hideWechatips(this@WechatMessageNotificationListenerService)
		val param = Semanteme()
		param.action = 8
		param.intent = 22
		val extra = HashMap<String, Any?>()
		extra["key_nav_destination"] = locationAddress + locationName
		param.parameters = extra
		val navIntent = Intent("com.draroren.carassist.bt.voice.NAV.action")
		navIntent.setPackage(PackageUtils.getNavPackageName(this))
		navIntent.putExtra("semanteme.result", param)
		navIntent.putExtra("isVoiceTrigger", true)
		sendBroadcast(navIntent)
	}

	fun cancelNavigation() {
		VoiceManager.enterSleep()
		AlertService.hideWechatips(this@WechatMessageNotificationListenerService)
	}

	/**
	 * Turning the component off and then on makes the system drop and bind the listener again, and
	 * DONT_KILL_APP keeps the process running while it does.
	 */
	private fun requestRebind() {
		Log.i("WechatMessageService", "requestRebind")
		packageManager.setComponentEnabledSetting(
				ComponentName(this, WechatMessageNotificationListenerService::class.java),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
		packageManager.setComponentEnabledSetting(
				ComponentName(this, WechatMessageNotificationListenerService::class.java),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
	}

	/**
	 * Listeners are removed so results are no longer handled after the system unbinds.
	 */
	override fun onListenerDisconnected() {
		super.onListenerDisconnected()
		VoiceManager.removeWakeupListener(wakeupListener)
		VoiceManager.removeNlpResultListener(nlpListener)
		connected = false
	}

	/**
	 * Pending prompts and the rebind check are dropped so none run after the service is gone.
	 */
	override fun onDestroy() {
		super.onDestroy()
		Log.i("WechatMessageService", "onDestroy")
		handler.removeCallbacksAndMessages(null)
	}

	companion object {

		/**
		 * This scene marks that a location was offered and a navigate-or-cancel answer is
		 * expected.
		 */
		val navState = Scene("WECHAT_LOCATION", true, false, true)

		/**
		 * The Kotlin matches infix needs the whole text to match; this one requires the "[N条]"
		 * count followed by the sender's quoted nick and a colon.
		 */
		fun isBatchMessageFrom(content: String, from: String): Boolean {
			return content matches ("^\\[[0-9]+条]" + Pattern.quote(from) + ":[\\s\\S]*").toRegex()
		}

		fun isSingleMessage(content: String, from: String): Boolean {
			// A speaker's name and ": " before the text, as in "李四: 在吗"; a colon in the text
			// itself, as in "10:30", is no speaker.
			return content matches "[\\s\\S]*: [\\s\\S]*".toRegex() &&
					!(content matches "^\\[[0-9]+条][\\s\\S]*".toRegex())
		}

		/**
		 * A batch with any colon whose prefix is not the sender's nick, for example "[2条]Bob: ok".
		 */
		fun isBatchFromOthers(content: String, from: String): Boolean {
			return !isBatchMessageFrom(content, from) && content matches "^\\[[0-9]+条][\\s\\S]*:[\\s\\S]*".toRegex()
		}

		/**
		 * The whole text must be exactly "[位置]".
		 */
		fun isLocationMessage(content: String, from: String): Boolean {
			return content matches "\\[位置]".toRegex()
		}

		/**
		 * The form is "[N条]<sender>: [位置]", with the nick quoted.
		 */
		fun isBatchLocationFrom(content: String, from: String): Boolean {
			return content matches ("\\[[0-9]+条]" + Pattern.quote(from) + ": \\[位置]").toRegex()
		}

		fun isLocationOnly(content: String, from: String): Boolean {
			return content matches "\\[位置]".toRegex()
		}

		/**
		 * The form is a batch location with no speaker, "[N条][位置]".
		 */
		fun isBatchLocation(content: String, from: String): Boolean {
			return content matches "\\[[0-9]+条]\\[位置]".toRegex()
		}

		/**
		 * The whole text must be exactly "[语音]".
		 */
		fun isVoiceMessage(content: String, from: String): Boolean {
			return content matches "\\[语音]".toRegex()
		}

		/**
		 * The form is "[N条]<sender>: [语音]".
		 */
		fun isBatchVoiceFrom(content: String, from: String): Boolean {
			return content matches ("\\[[0-9]+条]" + Pattern.quote(from) + ": \\[语音]").toRegex()
		}

		/**
		 * A single speaker-prefixed voice message, such as "Bob: [语音]", that neither batch form
		 * claims.
		 */
		fun isVoiceFromSingle(content: String, from: String): Boolean {
			return !isBatchVoiceFrom(content, from) && !isBatchVoice(content, from) &&
					content matches "[\\s\\S]*: \\[语音]".toRegex()
		}

		/**
		 * Batch voice from any speaker except the sender, for example "[2条]Bob: [语音]".
		 */
		fun isBatchVoice(content: String, from: String): Boolean {
			return !isBatchVoiceFrom(content, from) && content matches "\\[[0-9]+条][\\s\\S]*: \\[语音]".toRegex()
		}
	}
}
