/*
 * Position stored as lat and lon strings, with a Long send_time.
 */
package com.draroren.ag35.remotekey.base.data.bean

data class Gps(
    val lat: String,
    val lon: String,
    val send_time: Long
)
