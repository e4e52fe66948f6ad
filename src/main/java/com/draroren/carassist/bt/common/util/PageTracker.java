package com.draroren.carassist.bt.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.draroren.ag35.remotekey.multimedia.util.DisplayUtil;

/**
 * The screens' page hooks: each call notes the page it is made for in the log. Also gives the
 * status bar height that screens pad their content by.
 */
public class PageTracker {
    private static final String TAG = PageTracker.class.getSimpleName();

    public static void startTracking(Activity activity) {
        Log.d(TAG, "[startTracking] page=" + activity.getClass().getSimpleName());
    }

    public static void trackTitleBar(Activity activity, View titleBar, int type) {
        Log.d(TAG, "[trackTitleBar] page=" + activity.getClass().getSimpleName() + " titleBar=" + titleBar + " type=" + type);
    }

    public static void stopTracking(Activity activity) {
        Log.d(TAG, "[stopTracking] page=" + activity.getClass().getSimpleName());
    }

    public static void attach(Activity activity) {
        Log.d(TAG, "[attach] page=" + activity.getClass().getSimpleName());
    }

    public static void trackPage(Activity activity) {
        Log.d(TAG, "[trackPage] page=" + activity.getClass().getSimpleName());
    }

    public static void register(Activity activity) {
        Log.d(TAG, "[register] page=" + activity.getClass().getSimpleName());
    }

    public static void unregister(Activity activity) {
        Log.d(TAG, "[unregister] page=" + activity.getClass().getSimpleName());
    }

    /**
     * The system's status bar height in pixels, 0 where the platform names none.
     */
    public static int getStatusBarHeight(Context context) {
        return DisplayUtil.getStatusBarHeight(context);
    }
}
