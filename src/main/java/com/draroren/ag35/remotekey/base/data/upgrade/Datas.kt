/*
 * Immutable record holding a build number, changelog, id, size, versionShort and versionUrl.
 */
package com.draroren.ag35.remotekey.base.data.upgrade

data class Datas(
    val build: Int,
    val changelog: String,
    val id: String,
    val procjetName: String,
    val size: Long,
    val versionShort: String,
    val versionUrl: String
)
