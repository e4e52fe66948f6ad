/*
 * Answers two yes/no questions from live system state, keeping nothing between calls: whether
 * ControlService is among the enabled accessibility services, and whether a package is installed.
 */
package com.draroren.ag35.remotekey.wx;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether WeChat can be worked: the app's accessibility service switched on, WeChat installed.
 */
public class WeChatVersionHelper {
    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A null or empty setting means no service is enabled, so the answer is false before any
        // parsing.
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName service = new ComponentName(context, ControlService.class);
        // The setting holds flattened component names joined by colons; comparing unflattened
        // ComponentNames instead of raw strings lets both short and full class forms match.
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra info; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
