/*
 * Gets the check-in server base URL by passing a built-in address to DataManager.serverUrl; the
 * context is not used.
 */
package com.draroren.ag35.remotekey.checkin.api;

import android.content.Context;

public class CheckinUrlProvider {
    public static String getBaseUrl(Context context) {
        return com.draroren.ag35.remotekey.base.data.DataManager.serverUrl("https://api.checkin.example:8888");
    }
}
