package com.draroren.ag35.remotekey.base.data.upgrade

/**
 * 当前版本的升级信息
 */
data class UpgradeHsaeBean(
    val code: String,
    val datas: Datas?,
    val msg: String
)
