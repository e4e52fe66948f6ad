/*
 * Adapts the Baidu auto-update SDK to ApkInstaller.UpdateListener. registerListener asks the SDK
 * for an update, turns its callback into a CheckResult and keeps any AppUpdateInfo in a field.
 * download builds a cache file path and then either hands that stored info to the SDK, with
 * DownloadCallback forwarding progress and outcome to the caller's DownloadListener, or reports a
 * local path as done at once. A check must therefore finish before a remote download starts.
 */
package com.draroren.carassist.bt.profile.update

import android.content.Context
import cn.com.zalsara.update.ApkInstaller
import cn.com.zalsara.update.check.CheckListener
import cn.com.zalsara.update.check.CheckResult
import cn.com.zalsara.update.download.DownloadListener
import com.baidu.autoupdatesdk.AppUpdateInfo
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall
import com.baidu.autoupdatesdk.BDAutoUpdateSDK
import com.baidu.autoupdatesdk.CPCheckUpdateCallback
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback
import java.io.File

/**
 * 百度升级检查实现类
 */
class BaiduUpdateChecker(private val context: Context) : ApkInstaller.UpdateListener {
    override fun registerListener(listener: CheckListener?) {
        val callback = CPCheckUpdateCallback { updateInfo, appUpdateInfoForInstall ->
            if (updateInfo == null && appUpdateInfoForInstall == null) {
                listener?.onCheckSuccess(null)
                
                return@CPCheckUpdateCallback
            }

            if (updateInfo != null) {
                // Kept so that downloadFile can pass it back to the SDK.
                this.updateInfo = updateInfo
                val result = CheckResult(
                    updateInfo.appUrl,
                    updateInfo.appVersionCode,
                    updateInfo.appVersionName,
                    updateInfo.appChangeLog,
                    updateInfo.appSize,
                    hash = null,
                    updateInfo.forceUpdate == 1
                )
                listener?.onCheckSuccess(result)
            } else {
                // Only an already-downloaded package is known here: its install path fills the url
                // field, the version code is 0, the size is -1 and the update is never forced.
                val result = CheckResult(
                    appUpdateInfoForInstall!!.installPath,
                    0,
                    appUpdateInfoForInstall.appVersionName,
                    appUpdateInfoForInstall.appChangeLog,
                    -1L,
                    hash = null,
                    false
                )
                listener?.onCheckSuccess(result)
            }
        }
        BDAutoUpdateSDK.cpUpdateCheck(context, callback, false)
    }

    private var updateInfo: AppUpdateInfo? = null

    private val tag = "UpdateCheck"

    class DownloadCallback(private val callback: DownloadListener?) : CPUpdateDownloadCallback {
        override fun onDownloadComplete(apkPath: String) {
            callback?.onSuccess(apkPath)
        }

        override fun onFail(error: Throwable?, content: String?) {
            callback?.onError(-1)
        }

        override fun onPercent(percent: Int, current: Long, total: Long) {
            // Scales bytes to a percentage, so 512 of 2048 bytes gives 25.0.
            callback?.onProgress(current * 100.0f / total)
        }

        override fun onStart() {
            callback?.onStart2()
        }

        override fun onStop() {
        }

    }

    override fun download(content: Context, url: String, listener: DownloadListener?) {
        val parentPath = content.cacheDir
        // Keeps the text after the last slash, so a/b/app.apk becomes app.apk; with no slash the
        // whole url is used.
        val index = url.lastIndexOf("/")
        val fileName = url.substring(index + 1)
        downloadFile(url, File(parentPath, fileName).absolutePath, listener)
    }

    fun downloadFile(url: String, path: String, listener: DownloadListener?) {
        if (url.startsWith("http")) {
            // The SDK is given the stored updateInfo, not url or path.
            BDAutoUpdateSDK.cpUpdateDownload(context, updateInfo, DownloadCallback(listener))
        } else {
            // 本地包直接返回成功
            listener?.onSuccess(url)
        }
    }
}
