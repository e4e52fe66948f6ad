/*
 * Reads and writes two boolean flags in a private shared-preferences file named after the package
 * with a .wechat suffix. Each method opens that file by name on every call, so all four stay in
 * agreement without holding state.
 */
package com.draroren.carassist.bt.profile.settings

import android.content.Context
import android.content.SharedPreferences

object WechatPreferences {
    /**
     * As an operator, get enables WechatPreferences[context] syntax, and the flag reads true until
     * false is stored.
     */
    operator fun get(context: Context): Boolean {
        val sp: SharedPreferences = context.getSharedPreferences(context.packageName + ".wechat", Context.MODE_PRIVATE)
        return sp.getBoolean("wechat_enable", true)
    }
    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a
     * following get already sees the new value.
     */
    operator fun set(context: Context, enable: Boolean) {
        context.getSharedPreferences(context.packageName + ".wechat", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("wechat_enable", enable)
            .apply()
    }
    fun getAlsoReceiveGroupMessage(context: Context): Boolean {
        val sp: SharedPreferences = context.getSharedPreferences(context.packageName + ".wechat", Context.MODE_PRIVATE)
        // Reads false until a value has been stored.
        return sp.getBoolean("all_group_messages_enable", false)
    }
    fun setAlsoReceiveGroupMessage(context: Context, enable: Boolean) {
        context.getSharedPreferences(context.packageName + ".wechat", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("all_group_messages_enable", enable)
            .apply()
    }
}
