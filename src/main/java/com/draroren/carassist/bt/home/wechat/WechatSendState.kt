/*
 * Carries out the settled WeChat action (mode 3). Entering hooks an NLP listener and a selection
 * broadcast receiver, then makes a voice call, shares a location or forwards text through
 * WeChatManager, chosen by the machine's wechatType. If WeChatManager offers several candidate
 * contacts, they are shown on screen. A spoken ordinal or a selection broadcast then picks one and
 * is passed back as a 1-based control mode. The one-shot result listener saves sent text and moves
 * the machine to idle after 600 ms. Exit undoes the registrations.
 */
package com.draroren.carassist.bt.home.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.util.Log
import com.lordaza.chinesenumber.ChineseNumberParser
import com.draroren.ag35.remotekey.wx.WeChatManager
import com.draroren.carassist.bt.home.wechat.database.WechatDataManager
import com.draroren.carassist.bt.voice.AlertService
import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.scene.SceneManager
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

class WechatSendState : WechatState("state_send") {

    /**
     * Whether the contact picker is on screen. Each check and change runs inside a handler post,
     * so repeated choose callbacks show or hide the picker only once.
     */
    @Volatile
    private var contactsShowing: Boolean = false
    /**
     * Candidates from the last shown list. Its size limits which spoken ordinal is accepted, and
     * exit resets it to null.
     */
    private var contacts: List<String?>? = null
    /**
     * Must be set before enter for the receiver and the contact popup to work. While it is null,
     * those steps are skipped.
     */
    var context:Context?=null
    /**
     * Bound to the looper of the thread that builds this state. Every posted picker update,
     * listener registration and change to idle runs there.
     */
    private val handler:Handler = Handler()

    private val nlpListener = object : VoiceManager.OnNlpResultListener() {
        override fun onNlpResult(result: Semanteme): Boolean {
            val map = result.parameters ?: return false
            val keyText = map["key_text"] as String? ?: return false
            // Accepts only a whole phrase of the form 第…个 and parses the middle as a Chinese
            // numeral. For example, 第三个 gives 3, which becomes index 2 and is valid only with at
            // least three contacts.
            val pattern = Pattern.compile("(第)([\\s\\S]*)(个)")
            val matcher = pattern.matcher(keyText)
            if (matcher.matches()) {
                val groupString = matcher.group(2)
                var number = ChineseNumberParser.parse(groupString)
                number--
                if (number in 0..<(contacts?.size ?: 0)) {
                    // WeChatManager takes the 1-based position, so index 2 is sent as 3.
                    WeChatManager.getInstance().setControlMode(number+1)
                    context?.let { AlertService.hideWechatContacts(it) }
                    VoiceManager.enterSleep()
                    return true
                }else{
                    // For an out-of-range number, the reply naming the contact count is put into
                    // the map for the scene manager, and the result still counts as handled.
                    map["key_chat"] = "当前只有" + (contacts?.size ?: 0) + "个联系人哦"
                    SceneManager.doThing(map)
                    return true
                }
            }
            // Returning false reports that this result was not consumed here.
            return false
        }

        override fun onAsrStart() {
            super.onAsrStart()
            // The top scene uses a custom alert while recognition runs, and this is cleared again
            // when recognition exits.
            SceneManager.getTopScene()?.isCustomAlert = true
        }

        override fun onAsrExit() {
            super.onAsrExit()
            SceneManager.getTopScene()?.isCustomAlert = false
        }
    }

    override fun enter(tag: Any?) {
        VoiceManager.addNlpResultListener(nlpListener)
        context?.let { registerSelectionReceiver(it) }
        WechatStateMachine.mode = 3
        // The wakeup listener is added only later, through a handler post, after this sleep
        // request.
        VoiceManager.enterSleep()
        val map:HashMap<String,Any?>? = tag as HashMap<String,Any?>?
        map?.let {
            WeChatManager.getInstance().setChooseListener(object : WeChatManager.ChooseListener {
                override fun onChooseCancel() {

                    handler.post (Runnable {
                        if (contactsShowing) {
                            contactsShowing = false
                            Log.d("WechatMessageState", "notifyChooseCancel")
                            context?.let { it1 -> AlertService.hideWechatContacts(it1) }
                        } else {
                            Log.e("WechatMessageState", "不在联系人选择对话框，忽略")
                        }
                    })
                }

                override fun onContactsChosen(list: List<String>) {
                    handler.post(Runnable {
                        if (list.isNotEmpty()) {
                            // A second non-empty list that arrives while the picker is showing is
                            // ignored.
                            if (!contactsShowing) {
                                contactsShowing = true
                                Log.d("WechatMessageState", "notifyChooseContactsList" + list.size)
                                contacts = list
                                context?.let { it1 ->
                                    AlertService.showWechatContacts(it1, ArrayList(list))
                                }
                                VoiceManager.speakDelayed("请说：“第几个”", null, true, 500L)
                            } else Log.e("WechatMessageState", "已经显示联系人选择对话框，忽略")
                        } else {
                            // An empty list hides any open picker.
                            Log.e("WechatMessageState", "联系人选择为空")
                            if (contactsShowing) {
                                contactsShowing = false
                                context?.let { it1 -> AlertService.hideWechatContacts(it1) }
                            }
                        }
                    })

                }
            })

            WeChatManager.getInstance().setSendResultListener(object : WeChatManager.SendResultListener {
                override fun onSendResult(eventType: Int, name: String?, title: String?, result: Boolean) {
                    // Drops every pending post, including queued picker updates, before scheduling
                    // the delayed move to idle.
                    handler.removeCallbacksAndMessages(null)
                    if (result) {
                        // Only a successful send with a title is saved, and the name is asserted
                        // non-null there.
                        title?.let { WechatDataManager.saveMessage(it, name!!, false,null) }
                        handler.postDelayed({
                            WechatStateMachine.changeState(WechatStateMachine.idleState)
                            // Event types 2 and 3 end silently, while other types announce the
                            // outcome.
                            if (eventType != 2 && eventType != 3) VoiceManager.playTts("发送成功")
                        }, 600L)
                    } else {
                        handler.postDelayed({
                            WechatStateMachine.changeState(WechatStateMachine.idleState)
                            if (eventType != 2 && eventType != 3) VoiceManager.playTts("发送失败")
                        }, 600L)
                    }
                    // The listener removes itself after the first result.
                    WeChatManager.getInstance().setSendResultListener(null)
                }
            })
            val friendName = WechatStateMachine.friendName
            when (WechatStateMachine.wechatType){
                "voice_call" -> {
                    Log.i("WechatMessageState", "微信语音呼叫$friendName")
                    WeChatManager.getInstance().postNotification(friendName)
                    handler.post { VoiceManager.addWakeupListener(wakeupListener) }
                    return
                }
                "location"->{
                    Log.i("WechatMessageState", "微信发送位置给$friendName")
                    WeChatManager.getInstance().notifyChatEvent(friendName)
                    handler.post { VoiceManager.addWakeupListener(wakeupListener) }
                    return
                }
                else -> {
                    // Text mode requires message_will_send in the tag. The current time in
                    // milliseconds is passed to forwardMessage as a string.
                    val willSend = it["message_will_send"] as String
                    Log.i("WechatMessageState", "微信发送消息\"$willSend\"给$friendName")
                    WeChatManager.getInstance().forwardMessage(friendName, willSend,System.currentTimeMillis().toString())
                }
            }
        }
        handler.post { VoiceManager.addWakeupListener(wakeupListener) }
    }

    override fun exit() {
        // Expects that enter registered the receiver on this same context.
        context?.unregisterReceiver(selectionReceiver)
        VoiceManager.removeNlpResultListener(nlpListener)
        VoiceManager.removeWakeupListener(wakeupListener)
        contactsShowing = false
        contacts = null
    }

    override fun toString(): String {
        return "Wechat_State_Send"
    }

    private fun registerSelectionReceiver(ctx: Context) {
        val filter = IntentFilter("AlertService.ACTION_WECHAT_SEND_CONTACTS")
        // From API 33, the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(selectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ctx.registerReceiver(selectionReceiver, filter)
        }
    }

    private class SendWakeupListener:VoiceManager.OnWakeupListener(){
        override fun onSleep() {
            WechatStateMachine.changeState(WechatStateMachine.idleState)
        }

        override fun onWakeup(): String? {
            return null
        }

    }

    private val selectionReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            // A missing extra reads as -1 and is ignored. Index 0 maps to control mode 1.
            val selected = intent.getIntExtra("AlertService.EXTRA_WECHAT_SEND_CONTACTS", -1)
            Log.d("WechatMessageState", "selected@$selected")
            if(selected>=0)WeChatManager.getInstance().setControlMode(selected+1)
        }
    }

    private val wakeupListener: SendWakeupListener = SendWakeupListener()

}
