/*
 * Turns raw route figures into display strings: a trimmed name, a duration, a distance in whole
 * kilometres, a light count and a cost, several with a fixed unit suffix.
 */
package com.draroren.carassist.bt.nav.route;

import android.text.TextUtils;

public class RouteSummary {

    public String name;
    public String durationText;
    public String distanceText;
    public String costText;
    public String lightsCountText;

    public RouteSummary() {

    }

    public RouteSummary(String name, int time, int distance, int lightsCount, int cost) {
        // The name is cut at its first comma, so "A,B" becomes "A"; a null or empty name is kept
        // as is.
        if (!TextUtils.isEmpty(name) && name.indexOf(',') >= 0) this.name = name.substring(0, name.indexOf(','));
        else this.name = name;
        // time is in seconds. 45 is shown as seconds; 150 becomes 2 minutes with the remainder
        // dropped; 3660 becomes 1 hour 1 minute; 7200 becomes 2 hours with the minute part left
        // out.
        if (time < 60) {
            this.durationText = String.valueOf(time) + "\u79d2";
        } else if (time < 3600) {
            this.durationText = String.valueOf(time / 60) + "\u5206\u949f";
        } else {
            int hour = time / 3600;
            int minute = time % 3600 / 60;
            if (minute == 0) this.durationText = String.valueOf(hour) + "\u5c0f\u65f6";
            else this.durationText = String.valueOf(hour) + "\u5c0f\u65f6" + String.valueOf(minute) + "\u5206\u949f";
        }
        // Integer division truncates, so a distance of 1999 is shown as 1.
        this.distanceText = String.valueOf(distance / 1000) + "\u516c\u91cc";
        this.lightsCountText = String.valueOf(lightsCount);
        this.costText = String.valueOf(cost) + "\u5143";
    }

}
