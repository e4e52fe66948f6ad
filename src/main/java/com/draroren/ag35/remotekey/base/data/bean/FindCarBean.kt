/*
 * Wraps string code and msg with a Datas payload that may be null.
 */
package com.draroren.ag35.remotekey.base.data.bean

data class FindCarBean(
    val code: String,
    val datas: Datas?,
    val msg: String
)
