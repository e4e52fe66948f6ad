/*
 * Registers a semantic parser and an action handler with the voice library each time the broadcast
 * arrives; together they drive WeChat voice commands. The parser turns a recognition JSON into a
 * Semanteme only for the WeChat skill and five known tasks. It carries the spoken text, a reply
 * and a slot value in the parameters map. The action handler reads that map. While the
 * message-send scene is on top, it moves WechatStateMachine between input, confirm, send and idle.
 * Otherwise it starts a flow by entering the input or confirm state. The text field keeps dictated
 * content between handler calls so a later confirmation can send it.
 */
package com.draroren.carassist.bt.home.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lordaza.voice.ActionDispatcher
import com.lordaza.voice.SemanticParserRegistry
import com.draroren.ag35.remotekey.wx.WeChatManager
import com.draroren.carassist.bt.home.R
import com.draroren.carassist.bt.profile.settings.WechatPreferences
import com.draroren.carassist.bt.voice.Semanteme
import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.asr.AsrEngine
import com.draroren.carassist.bt.voice.scene.SceneManager

class WechatVoiceInitReceiver : BroadcastReceiver() {

    /**
     * Holds the last dictated message content. Both lambdas capture this receiver, so the value
     * persists across handler calls until overwritten. A short confirmation reads it as
     * message_will_send.
     */
    private var text: String? = null

    override fun onReceive(context: Context, i: Intent) {
        SemanticParserRegistry.addParser { jsonObject ->
            val nlu = jsonObject.optJSONObject("nlu")
            val skill = nlu?.optString("skill")
            val request = nlu?.optJSONObject("semantics")?.optJSONObject("request")
            val task = request?.optString("task") ?: ""
            // Spaces are removed so later keyword checks match; for example "确 认" becomes "确认".
            val question = jsonObject.optString("text")?.replace(" ", "")
            val semanteme = Semanteme(200001, -1)
            // The dialogue reply from dm.nlg, or an empty string, is the default key_chat; some
            // tasks below overwrite it.
            val txt = jsonObject.optJSONObject("dm")?.optString("nlg") ?: ""
            semanteme.parameters = hashMapOf("key_chat" to txt)
            semanteme.parameters?.put("key_text", question)
            when (skill) {
                "微信" -> {
                    // Each task reads one named slot. A missing slot puts null, which the action
                    // handler rejects with its isNullOrBlank check.
                    val slots = AsrEngine.parseSlots(request?.optJSONArray("slots"))
                    when (task) {
                        "打开群消息" -> {
                            // Setting action to -1 makes the group toggles fail the action ==
                            // 200001 check in the handler's non-scene path. Their effect is the
                            // preference change plus the key_chat reply.
                            semanteme.action = -1
                            semanteme.intent = -1
                            // The group option is enabled only when WechatPreferences[context] is
                            // true. Disabling on the next task has no such check.
                            if (WechatPreferences[context]) {
                                WechatPreferences.setAlsoReceiveGroupMessage(context, true)
                                semanteme.parameters?.put("key_chat", "群消息已打开")
                            } else {
                                semanteme.parameters?.put("key_chat", "微信助手功能尚未打开")
                            }
                        }
                        "关闭群消息" -> {
                            WechatPreferences.setAlsoReceiveGroupMessage(context, false)
                            semanteme.action = -1
                            semanteme.intent = -1
                            semanteme.parameters?.put("key_chat", "群消息已关闭")
                        }
                        "选择联系人" -> {
                            // The intent code set here is what the action handler switches on:
                            // 201001 here, 201003 for location, 201002 for a call. All three put
                            // their slot value under Wechat_Friend_Message_Send.
                            semanteme.intent = 201001
                            semanteme.parameters?.put("Wechat_Friend_Message_Send", slots["任意联系人"])
                        }
                        "发送位置" -> {
                            semanteme.intent = 201003
                            semanteme.parameters?.put("Wechat_Friend_Message_Send", slots["任意文本"])
                        }
                        "微信电话" -> {
                            semanteme.intent = 201002
                            semanteme.parameters?.put("Wechat_Friend_Message_Send", slots["任意联系人"])
                        }
                        else -> return@addParser null
                    }
                }

                else -> return@addParser null
            }
            // Reached only by the five listed tasks; any other skill or task returns null from the
            // parser.
            semanteme
        }
        ActionDispatcher.addAction {
            if (SceneManager.getTopScene() == SceneManager.wechatMessageSendScene) {
                val text = it.parameters?.get("key_text") as String?
                if (text.isNullOrBlank()) {
                    return@addAction true
                }
                it.parameters?.let { parameters ->
                    when (WechatStateMachine.getCurrentState().name) {
                        "state_wait_for_confirm" -> {
                            // Only utterances shorter than 6 characters are checked for keywords.
                            // For example, "确认发送" (4 characters) sends, while a 7-character
                            // sentence containing 发送 becomes new content.
                            if (text.length < 6) {
                                when {
                                    text.contains("确认") || text.contains("发送") -> {
                                        // Sends the stored field value, not the confirmation words
                                        // just spoken.
                                        parameters["message_will_send"] = this.text
                                        WechatStateMachine
                                            .changeState(WechatStateMachine.sendState, parameters)
                                    }

                                    text.contains("取消") -> {
                                        WechatStateMachine
                                            .changeState(WechatStateMachine.idleState, parameters)
                                        // IdleState.enter resets the mode and leaves the
                                        // message-send scene; the voice engine then sleeps.
                                        VoiceManager.enterSleep()
                                    }

                                    else -> {
                                        parameters["wechat_type"] = WechatStateMachine.wechatType
                                        // An unrecognised short reply replaces the stored content
                                        // and asks again. voice_call gets its own prompt.
                                        this.text = text
                                        if (WechatStateMachine.wechatType == "voice_call") {
                                            parameters["key_chat"] = "确认是否呼叫"
                                        } else {
                                            parameters["key_chat"] = context.getString(R.string.query_4_confirm)
                                        }
                                        WechatStateMachine.dispatch(parameters)
                                    }
                                }
                            } else {
                                parameters["wechat_type"] = WechatStateMachine.wechatType
                                this.text = text
                                if (WechatStateMachine.wechatType == "voice_call") {
                                    parameters["key_chat"] = "确认是否呼叫"
                                } else {
                                    parameters["key_chat"] = context.getString(R.string.query_4_confirm)
                                }
                                WechatStateMachine.dispatch(parameters)
                            }
                        }

                        "state_wait_for_input" -> {
                            // Any non-blank utterance becomes the content, and the flow moves on
                            // to confirmation. State names other than the two handled fall through
                            // and still return true.
                            this.text = text
                            parameters["key_chat"] = context.getString(R.string.query_4_confirm)
                            WechatStateMachine
                                .changeState(WechatStateMachine.waitForConfirmState, parameters)
                        }
                    }
                }
            } else {
                val text = it.parameters?.get("Wechat_Friend_Message_Send") as String?
                if (text.isNullOrBlank() || it.action != 200001) {
                    return@addAction false
                }
                when (it.intent) {
                    201001 -> {
                        // Each of the three branches repeats this check. When accessibility is
                        // off, the reply points to the settings and the handler returns false
                        // without changing state.
                        if (!WeChatManager.getInstance().isAccessibilitySettingsOn) {
                            it.parameters?.let { parameters ->
                                parameters["key_chat"] = context.getString(R.string.accessibility_settings_of)
                            }
                            return@addAction false
                        }
                        it.parameters?.let { parameters ->
                            parameters["key_chat"] =
                                context.getString(R.string.ask_for_name_to_send).format(text)
                            // 201001 asks for the message content next; this branch does not enter
                            // the scene itself.
                            parameters["friend_name"] = text
                            WechatStateMachine
                                .changeState(WechatStateMachine.waitForInputState, parameters)
                        }
                    }

                    201003 -> {
                        if (!WeChatManager.getInstance().isAccessibilitySettingsOn) {
                            it.parameters?.let { parameters ->
                                parameters["key_chat"] = context.getString(R.string.accessibility_settings_of)
                            }
                            return@addAction false
                        }
                        // Creates the map when absent. The !! accesses below rely on it being set
                        // in either branch.
                        if (it.parameters == null) {
                            it.parameters = hashMapOf(
                                "key_chat" to context.getString(R.string.query_4_confirm),
                                "wechat_type" to "location"
                            )
                        } else {
                            it.parameters!!["key_chat"] = context.getString(R.string.query_4_confirm)
                            it.parameters!!["wechat_type"] = "location"
                        }
                        it.parameters!!["friend_name"] = text
                        WechatStateMachine
                            .changeState(WechatStateMachine.waitForConfirmState, it.parameters)
                        // Entering the scene after the state change sends the user's next reply
                        // through the scene path above.
                        SceneManager.enter(SceneManager.wechatMessageSendScene)
                    }

                    201002 -> {
                        if (!WeChatManager.getInstance().isAccessibilitySettingsOn) {
                            it.parameters?.let { parameters ->
                                parameters["key_chat"] = context.getString(R.string.accessibility_settings_of)
                            }
                            return@addAction false
                        }
                        if (it.parameters == null) {
                            it.parameters = hashMapOf(
                                "key_chat" to "确认是否呼叫",
                                "wechat_type" to "voice_call"
                            )
                        } else {
                            it.parameters!!["key_chat"] = "确认是否呼叫"
                            it.parameters!!["wechat_type"] = "voice_call"
                        }
                        it.parameters!!["friend_name"] = text
                        WechatStateMachine
                            .changeState(WechatStateMachine.waitForConfirmState, it.parameters)
                        SceneManager.enter(SceneManager.wechatMessageSendScene)
                    }

                    else -> {
                        // Any other intent code is reported as unhandled.
                        return@addAction false
                    }
                }
            }
            // Every path that does not return early reports the action as handled.
            true
        }
    }

    companion object
}
