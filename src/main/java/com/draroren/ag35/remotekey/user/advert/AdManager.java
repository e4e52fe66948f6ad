package com.draroren.ag35.remotekey.user.advert;

import android.content.Context;

import com.draroren.ag35.remotekey.mine.util.SpUtils;

/**
 * Keeps the splash ad the backend answered ("AppAdd"), which AdActivity shows at the next start.
 */
public class AdManager {
    public static void updateAd(Context context, String json) {
        SpUtils.putValue(context, "AppAdd", json);
    }

    /** The address of the ad's picture; none when the ad has no cover. */
    public static String getAddPathString(String cover) {
        return cover == null ? "" : cover.trim();
    }
}
