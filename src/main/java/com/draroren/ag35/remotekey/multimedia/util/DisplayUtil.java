package com.draroren.ag35.remotekey.multimedia.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class DisplayUtil {
    /** Height of the system status bar in pixels, 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
