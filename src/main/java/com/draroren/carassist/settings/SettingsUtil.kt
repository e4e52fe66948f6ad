/*
 * Stores the app's on/off settings as booleans in a private SharedPreferences file whose name is
 * the package name plus ".Settings". Each property reads its key with a default value and writes
 * it back with apply(). init must run before any property is touched, because every getter and
 * setter goes through the lateinit preferences field. Two setters, screenAlwaysOn and voiceWakeup,
 * also post an event on the default EventBus carrying the new value so that subscribers can react;
 * the other setters only store the value.
 */
package com.draroren.carassist.settings

import android.content.Context
import android.content.SharedPreferences
import org.greenrobot.eventbus.EventBus

/**
 * Settings
 */
object SettingsUtil {
    private const val SCREEN_ALWAYS_ON = "screen_always_on"
    private const val VOICE_WAKEUP = "voice_wakeup"
    private const val AUTO_HELLO = "auto_hello"
    private const val QUERY_DIAL = "query_dial"
    private const val AUTO_STARTUP = "auto_startup"
    private const val AUTO_ENABLE_BLUETOOTH = "auto_enable_bluetooth"
    private const val ENABLE_WAKEUP_BACKGROUND = "enable_wakeup_background"
    private const val WAKE_UPQQMUSIC_AUTO = "wakeupQQauto"
    private const val USING_LOCK = "useLock"
    private const val AUTO_NAVIGATION_MODE = "autoNavigationMode"

    /**
     * Assigned only by init; reading or writing any property before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSharedPreferences: SharedPreferences

    /**
     * 必须启动时调用
     */
    fun init(context: Context) {
        // For a package named com.example.app, the file is com.example.app.Settings, so it is
        // private to this app and kept apart from its other preference files.
        mSharedPreferences = context.getSharedPreferences(context.packageName + ".Settings", Context.MODE_PRIVATE)
    }

    /**
     * Reads true when the key has never been written.
     */
    var screenAlwaysOn: Boolean
        get() = mSharedPreferences.getBoolean(SCREEN_ALWAYS_ON, true)
        set(value) {
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // getter called right after already sees the new value.
            mSharedPreferences.edit().putBoolean(SCREEN_ALWAYS_ON, value).apply()
            // Posted on every assignment, even when the value is unchanged, so subscribers get
            // repeated events for repeated writes.
            EventBus.getDefault().post(ScreenStatusMessageEvent(value))
        }

    var voiceWakeup: Boolean
        get() = mSharedPreferences.getBoolean(VOICE_WAKEUP, true)
        set(value) {
            mSharedPreferences.edit().putBoolean(VOICE_WAKEUP, value).apply()
            EventBus.getDefault().post(EnableWakeMessageEvent(value))
        }

    var autoHello: Boolean
        get() = mSharedPreferences.getBoolean(AUTO_HELLO, true)
        set(value) {
            mSharedPreferences.edit().putBoolean(AUTO_HELLO, value).apply()
        }

    var queryDial: Boolean
        get() = mSharedPreferences.getBoolean(QUERY_DIAL, true)
        set(value) {
            mSharedPreferences.edit().putBoolean(QUERY_DIAL, value).apply()
        }

    var autoStartup: Boolean
        get() = mSharedPreferences.getBoolean(AUTO_STARTUP, true)
        set(value) {
            mSharedPreferences.edit().putBoolean(AUTO_STARTUP, value).apply()
        }

    var autoEnableBluetooth: Boolean
        get() = mSharedPreferences.getBoolean(AUTO_ENABLE_BLUETOOTH, true)
        set(value) {
            mSharedPreferences.edit().putBoolean(AUTO_ENABLE_BLUETOOTH, value).apply()
        }

    /**
     * Defaults to false, as does useLock; the other toggles default to true.
     */
    var enableWakeupBackground: Boolean
        get() = mSharedPreferences.getBoolean(ENABLE_WAKEUP_BACKGROUND, false)
        set(value) {
            mSharedPreferences.edit().putBoolean(ENABLE_WAKEUP_BACKGROUND, value).apply()
        }

    var wakeupQQauto: Boolean
        get() = mSharedPreferences.getBoolean(WAKE_UPQQMUSIC_AUTO, true)
        set(value) {
            mSharedPreferences.edit().putBoolean(WAKE_UPQQMUSIC_AUTO, value).apply()
        }

    var useLock: Boolean
        get() = mSharedPreferences.getBoolean(USING_LOCK, false)
        set(value) {
            mSharedPreferences.edit().putBoolean(USING_LOCK, value).apply()
        }

    var autoNavigationMode: Boolean
        get() = mSharedPreferences.getBoolean(AUTO_NAVIGATION_MODE, true)
        set(value) {
            mSharedPreferences.edit().putBoolean(AUTO_NAVIGATION_MODE, value).apply()
        }

    /**
     * Event payloads delivered to subscribers of the default EventBus when the matching setter
     * runs.
     */
    data class ScreenStatusMessageEvent(var screenOn: Boolean)

    data class EnableWakeMessageEvent(var enable: Boolean)
}
