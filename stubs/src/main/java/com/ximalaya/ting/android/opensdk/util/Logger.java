// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.util.Logger, the SDK's log.
package com.ximalaya.ting.android.opensdk.util;

import android.util.Log;

public class Logger {
    public static void log(String message) {
        Log.d("XmSdk", String.valueOf(message));
    }
}
