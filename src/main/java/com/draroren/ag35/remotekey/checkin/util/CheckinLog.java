/*
 * Writes a debug log line with "checkin " put before the message.
 */
package com.draroren.ag35.remotekey.checkin.util;

import android.util.Log;

public class CheckinLog {
    public static void logDebug(String tag, String s) {
        Log.d(tag, "checkin " + s);
    }
}
