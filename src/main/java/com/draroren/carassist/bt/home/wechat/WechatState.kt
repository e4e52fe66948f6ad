package com.draroren.carassist.bt.home.wechat

/**
 * Base class of the WeChat voice flow states, identified by [name].
 */
abstract class WechatState(val name: String) {
    /**
     * execute something when exit the state.
     */
    abstract fun exit()

    /**
     * execute something when enter the state.
     */
    abstract fun enter(parameter: Any?)
}
