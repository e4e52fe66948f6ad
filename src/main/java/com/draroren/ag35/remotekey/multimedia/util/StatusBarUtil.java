package com.draroren.ag35.remotekey.multimedia.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * Colours of the status bar.
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** The status bar takes color and the content (view, when given) is laid out below it. */
    public static void setColor(Activity activity, int color, View view) {
        setStatusBarColor(activity, color);
        if (view != null) {
            view.setFitsSystemWindows(true);
        }
    }

    /** The content is drawn under the status bar, which is darkened with alpha (0 to 255). */
    public static void setTranslucent(Activity activity, int alpha, View view) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0));
        if (view != null) {
            view.setFitsSystemWindows(false);
        }
    }

    /** The content is drawn under a transparent status bar. */
    public static void applyTranslucent(Activity activity) {
        setTranslucent(activity, 0, null);
    }
}
