/*
 * Carries one parsed voice command (action code, intent code, whether online or offline semantics
 * produced it, an end-of-session byte and a string-keyed parameter map) across process or
 * component boundaries as a Parcelable. The secondary constructor reads fields in exactly the
 * order writeToParcel writes them. The companion doubles as the CREATOR and holds the map keys and
 * source codes callers use with these fields.
 */
package com.draroren.carassist.bt.voice

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户意图实体类
 */
data class Semanteme(
    var action: Int = 0,
    var intent: Int = 0,
    var from: Int = 0, // 0-在线语义， 1-离线语义
    var shouldEndSession: Byte = 0,
    var parameters: HashMap<String, @JvmSuppressWildcards Any?>? = null
) : Parcelable {

    /**
     * Reads must mirror writeToParcel's order (three ints, a byte, then the map); reordering
     * either side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte(),
        parcel.readHashMap(HashMap::class.java.classLoader)  as HashMap<String, @JvmSuppressWildcards Any?>?
    )

    /**
     * The order here is a wire format shared with the Parcel constructor, so a new field must be
     * appended on both sides in the same place.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(action)
        parcel.writeInt(intent)
        parcel.writeInt(from)
        parcel.writeByte(shouldEndSession)
        // 参数为空时写入空标记
        parcel.writeMap(parameters)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the static CREATOR field through
     * Kotlin's companion mapping.
     */
    companion object CREATOR : Parcelable.Creator<Semanteme> {

        const val KEY_NAV_DESTINATION = "key_nav_destination"// 目的地

        const val KEY_MULTIMEDIA = "KEY_MULTIMEDIA"// 多媒体

        const val KEY_TEXT = "key_text"
        const val KEY_SINGER = "key_singer"
        const val KEY_ALBUM = "key_album"
        const val KEY_SONG = "key_song"
        const val KEY_GENDER = "key_gender"
        const val KEY_TYPE = "key_type"
        const val KEY_THEME = "key_theme"
        const val KEY_STYLE = "key_style"
        const val KEY_LANGUAGE = "key_language"

        const val KEY_WEATHER_CITY = "key_weather_city" //天气城市
        const val KEY_WEATHER_TIME = "key_weather_time" //天气时间

        const val KEY_BY_OFF_LINE = "key_by_off_line" //是否是离线语义
        const val KEY_CALL = "key_call"//是否是拨打电话
        const val KEY_CHAT = "key_chat"//是否是聊天

        const val KEY_HTML_URL = "key_html_url"//html url

        /**
         * Values stored in the from field; with the default of 0 a Semanteme counts as online
         * unless set otherwise.
         */
        const val SEMANTEME_FROM_ONLINE = 0 // 在线语义
        const val SEMANTEME_FROM_OFFLINE = 1 // 离线语义

        override fun createFromParcel(parcel: Parcel): Semanteme {
            return Semanteme(parcel)
        }

        override fun newArray(size: Int): Array<Semanteme?> {
            return arrayOfNulls(size)
        }
    }

}
