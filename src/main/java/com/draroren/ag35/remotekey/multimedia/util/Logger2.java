package com.draroren.ag35.remotekey.multimedia.util;

import android.util.Log;

/**
 * Debug log of the multimedia area.
 */
public class Logger2 {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
