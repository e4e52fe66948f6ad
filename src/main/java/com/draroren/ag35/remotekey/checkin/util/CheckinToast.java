/*
 * Shows a short toast with the given message, and does nothing when the context is null.
 */
package com.draroren.ag35.remotekey.checkin.util;

import android.content.Context;
import android.widget.Toast;

public class CheckinToast {

    public static void showToast(Context context, String msg) {
        if (context == null)
            return;

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
