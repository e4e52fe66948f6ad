package com.draroren.carassist.bt.home.wechat

import com.draroren.carassist.bt.voice.scene.SceneManager

/**
 * Initial WeChat state: entering it resets the mode and leaves the message-send scene.
 */
class IdleState : WechatState("state_init") {
    override fun exit() {
    }

    /**
     * Mode 0 and leaving the send scene send later utterances through the out-of-scene branch.
     */
    override fun enter(parameter: Any?) {
        WechatStateMachine.mode = 0
        SceneManager.exitAny(SceneManager.wechatMessageSendScene)
    }

    override fun toString(): String {
        return "Wechat_State_Init"
    }
}
