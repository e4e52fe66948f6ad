/*
 * Puts the WeChat flow into input mode (mode 1). Entering pushes the message-send scene, resets
 * the type to text, passes an optional map tag to the scene manager and takes the friend name from
 * it. A wakeup listener returns the machine to idle when the voice session sleeps.
 */
package com.draroren.carassist.bt.home.wechat

import com.draroren.carassist.bt.voice.VoiceManager
import com.draroren.carassist.bt.voice.scene.SceneManager
import java.util.HashMap

class WaitForInputState : WechatState("state_wait_for_input") {
    override fun enter(tag: Any?) {
        SceneManager.enter(SceneManager.wechatMessageSendScene)
        WechatStateMachine.mode = 1
        WechatStateMachine.wechatType = "text"
        tag?.let {
            with(it as HashMap<String, Any?>) {
                SceneManager.doThing(it)
                // A tag given here must carry a non-null friend_name string, because the non-null
                // cast fails otherwise.
                WechatStateMachine.friendName = it["friend_name"] as String
            }
        }
        VoiceManager.addWakeupListener(wakeupListener)
    }

    override fun exit() {
        VoiceManager.removeWakeupListener(wakeupListener)
    }

    override fun toString(): String {
        return "Wechat_State_WaitForInput"
    }

    private val wakeupListener: WaitForInputWakeupListener = WaitForInputWakeupListener()

    private class WaitForInputWakeupListener() : VoiceManager.OnWakeupListener() {
        override fun onSleep() {
            WechatStateMachine.changeState(WechatStateMachine.idleState)
        }

        override fun onWakeup(): String? {
            return null
        }
    }
}
