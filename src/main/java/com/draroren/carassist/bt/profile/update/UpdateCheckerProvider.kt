/*
 * Picks the update checker by build flavor and caches one instance, rebuilding it only when the
 * cached one is of the other type.
 */
package com.draroren.carassist.bt.profile.update

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import cn.com.zalsara.update.ApkInstaller
import com.draroren.carassist.bt.profile.BuildConfig

/**
 * 根据渠道号构建相应的升级检查类
 */
object UpdateCheckerProvider {
    private var checker : ApkInstaller.UpdateListener? = null
    /**
     * 根据渠道号获取对应渠道的升级检查类实例。
     */
    fun getChecker(context: Context,lifecycleOwner: LifecycleOwner) : ApkInstaller.UpdateListener {
        if (BuildConfig.FLAVOR == "yundong") {
            // An existing checker of the right type is reused, so it keeps the context and
            // lifecycleOwner it was first built with.
            if (checker !is BaiduUpdateChecker) {
                checker = BaiduUpdateCheckerFactory(context).create()
            }

        } else{
            if (checker !is XiaohangUpdateChecker) {
                checker = XiaohangUpdateCheckerFactory(context,lifecycleOwner).create()
            }
        }

        return checker!!
    }
}
