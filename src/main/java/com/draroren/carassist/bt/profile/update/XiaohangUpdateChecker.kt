/*
 * Implements ApkInstaller.UpdateListener on the app's own upgrade endpoint. registerListener runs
 * DataManager.checkUpgrade on an io thread, delivers the results on the main thread and compares
 * the returned build with the installed version code, reporting a CheckResult only for a newer
 * build. download saves the package into the cache directory through DownloadManager.
 */
package com.draroren.carassist.bt.profile.update

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.LifecycleOwner
import cn.com.zalsara.update.ApkInstaller
import cn.com.zalsara.update.check.CheckListener
import cn.com.zalsara.update.check.CheckResult
import cn.com.zalsara.update.download.DownloadListener
import cn.com.zalsara.update.download.DownloadManager
import com.draroren.ag35.remotekey.base.data.DataManager
import com.draroren.ag35.remotekey.base.data.upgrade.UpgradeHsaeBean
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 小航助理升级检查实现类
 */
class XiaohangUpdateChecker(private val context: Context, private val lifecycleOwner: LifecycleOwner): ApkInstaller.UpdateListener{
    @SuppressLint("CheckResult")
    override fun registerListener(listener: CheckListener?) {
        DataManager.getInstance(null).checkUpgrade()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Event.ON_STOP)))
            .subscribe(object: Observer<UpgradeHsaeBean> {
                override fun onNext(t: UpgradeHsaeBean) {
                    val data = t.datas
                    // Missing data is reported as a null result, meaning no update.
                    if (data == null) {
                        listener?.onCheckSuccess(null)

                    } else {
                        Log.d(tag, "Check update result:$t")
                        // Only a strictly newer build counts: build 120 against installed 118
                        // gives a result, while 118 against 118 gives null. Updates from this
                        // source are never forced and carry no hash.
                        if (data.build > ApkInstaller.getAppVersionCode(context)) {
                            val result = CheckResult(data.versionUrl, data.build, data.versionShort, data.changelog, data.size, null, false)
                            listener?.onCheckSuccess(result)
                        } else {

                            listener?.onCheckSuccess(null)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.d("张三","checkUpgradeXiaohang:onError"+e.message)
                    // Errors are passed on with the code from ApkInstaller.getVersionCode.
                    listener?.onCheckError(ApkInstaller.getVersionCode())
                }

                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    Log.d("张三","checkUpgradeXiaohang:onSubscribe")
                }

            })
    }

    private val tag = "UpdateCheck"
    override fun download(content: Context, url: String, listener: DownloadListener?) {
        val parentPath = content.cacheDir
        // The file name is the text after the last slash, or the whole url if it has no slash, and
        // it is placed under cacheDir.
        val index = url.lastIndexOf("/")
        val fileName = url.substring(index + 1)
        downloadFile(url, File(parentPath, fileName).absolutePath, listener)
    }

    fun downloadFile(url: String, path: String, listener: DownloadListener?) = DownloadManager.downloadToPath(url, path, listener)
}
