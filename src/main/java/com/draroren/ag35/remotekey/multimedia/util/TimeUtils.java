package com.draroren.ag35.remotekey.multimedia.util;

import java.util.Calendar;

/**
 * Play times as "mm:ss" (or "h:mm:ss" from an hour on) and programme start times ("HH:mm" or
 * "HH:mm:ss") as moments of today.
 */
public class TimeUtils {

    /** 65000 ms gives "01:05", 3725000 ms "1:02:05"; a negative length counts as 0. */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format("%02d:%02d", minutes, rest);
    }

    /** The seconds a formatDuration text stands for ("01:05" gives 65); 0 when it is not one. */
    public static int parseSeconds(String formatted) {
        int seconds = 0;
        try {
            for (String part : formatted.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
        return seconds;
    }

    /** Epoch milliseconds of the time of day "HH:mm[:ss]" today, in the local time zone. */
    public static long parseMillisOfDay(String timeOfDay) {
        String[] parts = timeOfDay.trim().split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        calendar.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        calendar.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
