/*
 * Immutable record of device, product and user identifier strings plus a nested Gps value.
 */
package com.draroren.ag35.remotekey.base.data.bean

data class Datas(
    val device_id: String,
    val gps: Gps,
    val product_id: String,
    val product_name: String,
    val source: String,
    val type: String,
    val user_id: String
)
