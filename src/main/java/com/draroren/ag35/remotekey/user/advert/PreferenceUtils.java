/*
 * Passes key and defaultValue straight to SpUtils.getValue and returns its result unchanged.
 */
package com.draroren.ag35.remotekey.user.advert;

import android.content.Context;

import com.draroren.ag35.remotekey.mine.util.SpUtils;

/**
 * The app's "share_data" preferences, which SpUtils keeps.
 */
public class PreferenceUtils {
    public static Object getValue(Context context, String key, Object defaultValue) {
        return SpUtils.getValue(context, key, defaultValue);
    }
}
