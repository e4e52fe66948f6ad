/*
 * Builds a XiaohangUpdateChecker from a context and a lifecycleOwner; the lifecycleOwner limits
 * how long its update check stays subscribed.
 */
package com.draroren.carassist.bt.profile.update

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import cn.com.zalsara.update.ApkInstaller

class XiaohangUpdateCheckerFactory(private val context: Context,private val lifecycleOwner: LifecycleOwner) {
    fun create() : ApkInstaller.UpdateListener = XiaohangUpdateChecker(context,lifecycleOwner)
}
