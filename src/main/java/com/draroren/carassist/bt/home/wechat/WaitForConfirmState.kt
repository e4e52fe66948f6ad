/*
 * Puts the WeChat flow into confirm mode (mode 2). Entering passes an optional map tag to the
 * scene manager and copies the friend name and message type from it. While this state is current,
 * a wakeup listener sends the machine back to idle when the voice session sleeps.
 */
package com.draroren.carassist.bt.home.wechat

import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.scene.SceneManager
import java.util.HashMap

class WaitForConfirmState : WechatState("state_wait_for_confirm") {
    override fun enter(tag: Any?) {
        WechatStateMachine.mode = 2
        tag?.let {
            with(it as HashMap<String, Any?>) {
                SceneManager.doThing(it)
                (it["friend_name"] as String?)?.let { name -> WechatStateMachine.friendName = name }
                // A missing or null wechat_type falls back to "text", so it resets any earlier
                // type. A null friend_name leaves the previous name in place.
                WechatStateMachine.wechatType = it["wechat_type"] as String? ?: "text"
            }
        }
        VoiceManager.addWakeupListener(wakeupListener)
    }

    override fun exit() {
        VoiceManager.removeWakeupListener(wakeupListener)
    }

    override fun toString(): String {
        return "Wechat_State_WaitForConfirm"
    }

    private val wakeupListener: WaitForConfirmWakeupListener = WaitForConfirmWakeupListener()

    private class WaitForConfirmWakeupListener: VoiceManager.OnWakeupListener(){
        override fun onSleep() {
            WechatStateMachine.changeState(WechatStateMachine.idleState)
        }
        override fun onWakeup(): String? {
            return null
        }

    }
}
