package com.draroren.carassist.bt.profile.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a web link in an app the user picks (a browser), under the given chooser title.
 */
object WebLinkLauncher {
    fun launch(context: Context?, url: String, title: String) {
        context?.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), title))
    }
}
