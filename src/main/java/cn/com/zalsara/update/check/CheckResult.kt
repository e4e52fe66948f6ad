/*
 * One available update: download URL, version, size, optional hash and a force flag.
 */
package cn.com.zalsara.update.check

data class CheckResult(
    val downloadUrl: String,
    val versionCode: Int,
    val versionName: String,
    val upgradeDesc: String,
    val size: Long,
    val hash: String?,
    val force: Boolean
)
