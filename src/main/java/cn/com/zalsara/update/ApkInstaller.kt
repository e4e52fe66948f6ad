/*
 * Opens the system installer for an APK file and reads the installed app's version code. init must
 * run before install because mContext is lateinit. The installer activity is started from the
 * application context, which is why the intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package cn.com.zalsara.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import cn.com.zalsara.update.check.CheckCallback
import cn.com.zalsara.update.download.DownloadListener
import java.io.File

object ApkInstaller {
    private var versionCode = -1
    private lateinit var mContext: Context

    public fun getVersionCode() = versionCode

    fun init(context: Context) {
        this.mContext = context.applicationContext
    }

    fun install(apkPath: String) {
        val newApkFile = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_DEFAULT)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val data: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data =
                FileProvider.getUriForFile(
                    mContext,
                    mContext.packageName.toString() + ".fileProvider",
                    newApkFile
                )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            data = Uri.fromFile(newApkFile)
        }
        intent.setDataAndType(
            data,
            "application/vnd.android.package-archive"
        )
        mContext.startActivity(intent)
    }

    fun getAppVersionCode(context: Context): Int {
        // Reads the version of the package behind the given context, independent of the stored
        // versionCode field.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /**
     * An update checker: checks for a newer version and downloads it for the installer.
     */
    interface UpdateListener : CheckCallback {
        fun download(content: Context, url: String, listener: DownloadListener?)
    }
}
