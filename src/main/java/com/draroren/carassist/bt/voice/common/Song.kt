package com.draroren.carassist.bt.voice.common

import android.os.Parcel
import android.os.Parcelable

/**
 * A song or station the voice result offers: title, play address (path), singer, subtitle, type
 * ("电台" for a live stream), one more text and cover image.
 */
class Song(
    val title: String?,
    val path: String?,
    val singer: String?,
    val subTitle: String?,
    val type: String,
    val other: String?,
    val cover: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString() ?: "", parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(path)
        parcel.writeString(singer)
        parcel.writeString(subTitle)
        parcel.writeString(type)
        parcel.writeString(other)
        parcel.writeString(cover)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Song> {
        override fun createFromParcel(parcel: Parcel): Song = Song(parcel)

        override fun newArray(size: Int): Array<Song?> = arrayOfNulls(size)
    }
}
