/*
 * Sends the user to the system's details page for this app, addressed by a package URI built from
 * the activity's own package name and started from that activity.
 */
package com.draroren.carassist.bt.common.permission.settings.page.open.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system screen where the user grants this app its permissions.
 */
public class PermissionSettingsOpener {
    private final Activity activity;

    public PermissionSettingsOpener(Activity activity) {
        this.activity = activity;
    }

    public void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
