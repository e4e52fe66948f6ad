/*
 * Builds a list of the latest stored message for each friend, newest first, and lets the user pick
 * a reply recipient by tapping a row or by voice. onViewCreated registers a wakeup listener and an
 * NLP listener with VoiceManager, enters the list scene and resets the state machine to idle.
 * onDestroyView removes both listeners and exits the scene, so voice callbacks reach this fragment
 * only while its view exists. Recognised text is routed by the current WechatStateMachine state
 * name: a reply phrase selects a row, the next utterance is held in pendingText, and a
 * confirmation passes it to the send state.
 */
package com.draroren.carassist.bt.home.wechat.message

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordaza.chinesenumber.ChineseNumberParser
import com.draroren.carassist.bt.home.R
import com.draroren.carassist.bt.home.wechat.WechatStateMachine
import com.draroren.carassist.bt.home.wechat.database.WechatDataManager
import com.draroren.carassist.bt.home.wechat.database.WechatMessage
import com.draroren.carassist.bt.voice.AlertService
import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.scene.Scene
import com.draroren.carassist.bt.voice.scene.SceneManager
import java.util.regex.Pattern

/**
 * 微信消息列表
 */
class WechatMessageFragment : Fragment() {
    companion object {
        /**
         * Voice scene for this list; its things callback speakPrompts reads the key_chat entry
         * that nlpListener writes into the data map.
         */
        private val messageListScene = Scene(name = "WECHAT_MESSAGE_LIST",
                things = ::speakPrompts,
                isDefaultTips = false,
                alwaysWakeup = false)

        fun getScene(): Scene {
            return messageListScene
        }

        /**
         * Speaks key_chat only when it is non-null and non-empty, and returns true whether or not
         * anything was spoken.
         */
        private fun speakPrompts(data: HashMap<String, Any?>): Boolean {
            val text = data.get("key_chat") as String?
            if (!TextUtils.isEmpty(text))
                VoiceManager.playTts(text!!)
            return true
        }
    }

    private val wakeupListener = object : VoiceManager.OnWakeupListener() {
        // With this list's scene on top, shows pendingPrompt as voice tips, or the default hint if
        // none is pending, and returns the default hint. Otherwise it reloads the messages so the
        // list is current and returns null.
        override fun onWakeup(): String? {
            if (SceneManager.getTopScene() == getScene()) {
                //Tips
                if (pendingPrompt == null)
                    pendingPrompt = "你可以说：“回复第几个”或“联系人的名字”"
                activity?.let {
                    AlertService.showVoiceTips(it, pendingPrompt!!, "")
                }
                // Consumed here so a prompt stored by a tap is shown on one wakeup only.
                pendingPrompt = null
                return "你可以说：“回复第几个”或“联系人的名字”"
            } else {
                adapter?.messages = loadMessages()
                adapter?.notifyDataSetChanged()
                return null
            }
        }

        // Falling asleep while this scene is on top abandons any reply in progress by returning
        // the state machine to idle.
        override fun onSleep() {
            if (SceneManager.getTopScene() == getScene()) {
                WechatStateMachine.changeState(WechatStateMachine.idleState)
            }
        }
    }

    private val nlpListener = object : VoiceManager.OnNlpResultListener() {
        // Returns true when the text was handled here. Returns false when there is no key_text,
        // when another scene is on top, or when in state_init the text matches neither reply
        // pattern.
        override fun onNlpResult(result: Semanteme): Boolean {
            val data = result.parameters
            var isNlpItem: Boolean = false
            if (data != null) {
                var text = data.get("key_text") as String?
                if (text != null) {
                    if (SceneManager.getTopScene() != getScene())
                        return false
                    val currentState = WechatStateMachine.getCurrentState().name
                    when (currentState) {
                        "state_init" -> {
                            isNlpItem = true
                            // The ordinal pattern is tried first because any text it matches also
                            // matches matcher2, which treats everything after the reply prefix as
                            // a nick.
                            val pattern = Pattern.compile("(回复第)([\\s\\S]*)(个)")
                            val matcher = pattern.matcher(text)
                            val matcher2 = Pattern.compile("(回复)([\\s\\S]*)").matcher(text)
                            if (matcher.matches()) {
                                val serialNum = matcher.group(2)
                                // Spoken ordinals are one-based, so an ordinal parsed as 3 selects
                                // index 2. An index outside 0 until the item count gets the
                                // message-count reply instead.
                                val pos = ChineseNumberParser.parse(serialNum) - 1
                                // Elvis binds tighter than <, so a missing adapter counts as zero
                                // items and every index fails this check.
                                if (pos >= 0 && pos < adapter?.getItemCount() ?: 0) {
                                    //Recover list item states
                                    adapter?.messages?.forEach { wechatMessage ->
                                        wechatMessage.selected = false
                                    }
                                    adapter?.messages?.get(pos)?.selected = true
                                    adapter?.notifyDataSetChanged()
                                    val name = adapter?.getMessage(pos)?.friend?.nick
                                    val listPrompt = getString(R.string.ask_for_name_to_send).format(name)
                                    // key_chat carries the spoken prompt and friend_name the
                                    // recipient into the wait-for-input state.
                                    data["key_chat"] = listPrompt
                                    data["friend_name"] = name
                                    WechatStateMachine.changeState(WechatStateMachine.waitForInputState, data)
                                } else {
                                    // For example, with 4 messages and a spoken ordinal of 6, this
                                    // replies that there are only 4 messages.
                                    data["key_chat"] = "当前只有" + (adapter?.getItemCount() ?: 0) + "条消息哦"
                                    SceneManager.doThing(data)
                                }
                            } else if (matcher2.matches()) {
                                val name = matcher2.group(2)
                                if (name != null) {
                                    // A negative position is treated as a nick that is not in the
                                    // current list.
                                    val pos = adapter?.findPositionByNick(name) ?: 0
                                    if (pos >= 0) {
                                        data["friend_name"] = name
                                        val listPrompt = getString(R.string.ask_for_name_to_send).format(name)
                                        data["key_chat"] = listPrompt
                                        WechatStateMachine.changeState(WechatStateMachine.waitForInputState, data)
                                        //Recover list item states
                                        adapter?.messages?.forEach { wechatMessage ->
                                            wechatMessage.selected = false
                                        }
                                        adapter?.messages?.get(pos)?.selected = true
                                        adapter?.notifyDataSetChanged()
                                    } else {
                                        data["key_chat"] = "$name" + "不在最近消息列表中"
                                        SceneManager.doThing(data)
                                    }
                                } else {
                                    data["key_chat"] = "你可以说：“回复第几个”或“联系人的名字”"
                                    SceneManager.doThing(data)
                                }
                            } else {
                                // Text that is not a reply phrase is left unhandled, so the method
                                // returns false.
                                isNlpItem = false
                            }
                        }
                        "state_wait_for_input" -> {
                            isNlpItem = true
                            // Any utterance in this state becomes the message body, kept until it
                            // is confirmed or replaced.
                            pendingText = text//Store temporarily
                            data["key_chat"] = getString(R.string.query_4_confirm)
                            WechatStateMachine.changeState(WechatStateMachine.waitForConfirmState, data)
                        }
                        "state_wait_for_confirm" -> {
                            isNlpItem = true
                            // Only replies of up to six characters are checked for confirm or
                            // cancel words. For example, "确认发送" has 4 characters and contains a
                            // confirm word, so it goes to the send state. Longer text replaces
                            // pendingText, as unmatched short text does, and the confirmation
                            // question is asked again.
                            if (text.length <= 6) {
                                val confirmMatcher = Pattern.compile("([\\s\\S]*)((发送)|(确认)|(确定)|(好的)|(是的))([\\s\\S]*)").matcher(text)
                                if (confirmMatcher.matches()) {
                                    data["message_will_send"] = pendingText
                                    WechatStateMachine.changeState(WechatStateMachine.sendState, data)
                                } else if (text.contains("取消")) {
                                    WechatStateMachine.changeState(WechatStateMachine.idleState, data)
                                    VoiceManager.enterSleep()
                                } else {
                                    pendingText = text//Modify temporarily
                                    data["key_chat"] = getString(R.string.query_4_confirm)
                                    WechatStateMachine.dispatch(data)
                                }
                            } else {
                                pendingText = text//Modify temporarily
                                data["key_chat"] = getString(R.string.query_4_confirm)
                                WechatStateMachine.dispatch(data)
                            }
                        }
                        else -> isNlpItem = true
                    }
                }
            }
            return isNlpItem
        }
    }


    private var adapter: MessageAdapter? = null

    private var pendingText: String? = null//If confirmed, send message out with this text
    private var pendingPrompt: String? = null//Shown as voice tips on the next wakeup

    /**
     * A value of 1 or less gives a vertical LinearLayoutManager; a larger value gives a grid with
     * that many columns. Nothing in this class changes it.
     */
    private var spanCount: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_wechatmessageitem_list, container, false)


        // Set the adapter
        with(view.findViewById<RecyclerView>(R.id.list)) {
            // The adapter stays null if there is no context when the view is created, which is why
            // every later adapter access is null-safe.
            this@WechatMessageFragment.adapter = this@WechatMessageFragment.context?.let { context ->
                MessageAdapter(context, loadMessages(), object : ItemSelectListener {
                    // A tap applies the same single-row highlight as a spoken ordinal. It speaks
                    // the prompt, keeps it in pendingPrompt for the next wakeup's tips, and moves
                    // to wait-for-input with the recipient.
                    override fun onItemSelected(position: Int) {
                        this@WechatMessageFragment.adapter?.messages?.forEach { wechatMessage ->
                            wechatMessage.selected = false
                        }
                        this@WechatMessageFragment.adapter?.getMessage(position)?.selected = true
                        this@WechatMessageFragment.adapter?.notifyDataSetChanged()
                        val textTemplate = getString(R.string.ask_for_name_to_send)
                        val recipient = this@WechatMessageFragment.adapter?.getMessage(position)?.friend?.nick
                        pendingPrompt = textTemplate.format(recipient)
                        VoiceManager.speakDelayed(pendingPrompt!!, null, true)
                        WechatStateMachine.changeState(WechatStateMachine.waitForInputState,
                            hashMapOf("friend_name" to recipient))
                    }
                })
            }
            addItemDecoration(DividerItemDecoration(getContext(), RecyclerView.VERTICAL))
            layoutManager = if (spanCount <= 1) {
                LinearLayoutManager(context)
            } else {
                GridLayoutManager(context, spanCount)
            }
            // Inside with, the unqualified adapter is the RecyclerView's own property, so this
            // attaches the fragment's adapter to the list.
            adapter = this@WechatMessageFragment.adapter
        }
        return view
    }

    /**
     * Collects each friend's latest message and skips friends with a null nick or no message. A
     * null friend list gives an empty result.
     */
    private fun loadMessages(): List<WechatMessage> {
        val allFriends = WechatDataManager.getAllFriends()
        val mockMessages = ArrayList<WechatMessage>()
        if (allFriends != null) {
            for (f in allFriends) {
                val nick = f.nick
                if (nick != null) {
                    val message = WechatDataManager.getLatestMessage(nick)
                    if (message != null) {
                        Log.d(
                            "WechatMessageFragment",
                            "One message:" + message.content + " from " + message.friend?.nick + " is from?" + message.income)
                        mockMessages.add(message)
                    }
                }
            }
        }

        // Lists of zero or one message need no sorting.
        if (mockMessages.size > 1)
            mockMessages.sortWith(TimestampComparator())
        return mockMessages
    }

    class TimestampComparator : Comparator<WechatMessage> {
        override fun compare(o1: WechatMessage?, o2: WechatMessage?): Int {
            // The arguments are swapped so newer timestamps come first: timestamps 200 and 100
            // sort as 200, 100. Because compareValues orders null before non-null, the swap puts
            // null timestamps last.
            return compareValues(o2?.timestamp, o1?.timestamp)
        }
    }

    /**
     * Passed to MessageAdapter; the fragment's implementation handles a row selection by its
     * position.
     */
    interface ItemSelectListener {
         fun onItemSelected(position: Int)
     }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.findViewById<TextView>(R.id.tv_actionbar_title)?.let {
            it.text = "最近消息"
        }
        // Both listeners are added here and removed in onDestroyView, so they live only while the
        // view does.
        VoiceManager.addWakeupListener(wakeupListener)
        VoiceManager.addNlpResultListener(nlpListener)

        //Show this list
        SceneManager.enter(getScene())
        // Starts every visit to the list from idle, whatever state an earlier conversation left
        // behind.
        WechatStateMachine.changeState(WechatStateMachine.idleState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removed before the scene is exited, so no listener runs against a fragment that has lost
        // its view.
        VoiceManager.removeNlpResultListener(nlpListener)
        VoiceManager.removeWakeupListener(wakeupListener)
        //Give up this list
        SceneManager.exitAny(getScene())
    }
}
