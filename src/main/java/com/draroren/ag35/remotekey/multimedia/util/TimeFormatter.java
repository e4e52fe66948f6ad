package com.draroren.ag35.remotekey.multimedia.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * A clock time as the phone shows it (12 or 24 hours, as the user set).
 */
public class TimeFormatter {
    public static String formatTime(Context context, long millis) {
        return DateFormat.getTimeFormat(context).format(new Date(millis));
    }
}
