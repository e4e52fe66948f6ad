/*
 * Reads versionName from the package manager's entry for the context's own package (flags 0); if
 * that lookup throws NameNotFoundException, returns an empty string.
 */
package com.draroren.ag35.remotekey.mine.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version.
 */
public class VersionUtil {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
