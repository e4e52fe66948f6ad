/*
 * Builds a BaiduUpdateChecker for the given context, typed as ApkInstaller.UpdateListener.
 */
package com.draroren.carassist.bt.profile.update

import android.content.Context
import cn.com.zalsara.update.ApkInstaller

class BaiduUpdateCheckerFactory(private val context: Context) {
    fun create() : ApkInstaller.UpdateListener = BaiduUpdateChecker(context)

}
