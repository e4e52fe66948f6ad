/*
 * Holds one instance of each WeChat state plus the friend name and message type they share.
 * changeState runs the old state's exit before the new state's enter. dispatch re-enters the
 * current state with a new tag and runs no exit.
 */
package com.draroren.carassist.bt.home.wechat

import android.util.Log

object WechatStateMachine {
    var mode = 0 //0:idle; 1:input 2:confirm 3:send
    val idleState = IdleState()
    val waitForInputState = WaitForInputState()
    val waitForConfirmState = WaitForConfirmState()
    val sendState = WechatSendState()
    private var currentState: WechatState = idleState
    private val states = listOf(idleState, waitForInputState, waitForConfirmState, sendState)
    var friendName: String? = null
    var wechatType: String = "text"

    fun changeState(newState: WechatState, tag: Any? = null) {
        Log.d("WechatMessageState", "Change wechat state from $currentState to $newState")
        currentState.exit()
        newState.enter(tag)
        currentState = newState
    }

    fun dispatch(tag: Any) {
        currentState.enter(tag)
    }

    fun getCurrentState(): WechatState {
        return currentState
    }
}
