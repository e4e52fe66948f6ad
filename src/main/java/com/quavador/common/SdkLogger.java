/*
 * Passes each message straight to android.util.Log. d and debug both log at debug level, while
 * info and error log at their own levels.
 */
package com.quavador.common;

import android.util.Log;

/**
 * The speech SDK's logger.
 */
public final class SdkLogger {
    private SdkLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
