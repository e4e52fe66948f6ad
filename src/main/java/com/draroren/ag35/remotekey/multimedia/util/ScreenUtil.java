package com.draroren.ag35.remotekey.multimedia.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen size and orientation, and the room a top bar needs under the status bar.
 */
public class ScreenUtil {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The display size in pixels (x width, y height). */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Height of a toolbar drawn under the status bar: the theme's action bar size plus the status
     * bar, 0 when the theme names no action bar size.
     */
    public static int getTopInset(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBar = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return actionBar > 0 ? actionBar + DisplayUtil.getStatusBarHeight(activity) : 0;
    }
}
