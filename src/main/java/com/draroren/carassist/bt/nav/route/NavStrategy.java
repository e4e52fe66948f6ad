/*
 * Holds four route preferences, with avoiding congestion on by default and the other three off. It
 * converts them to and from a Map<String, Boolean>, used for Parcels, and a semicolon-separated
 * text form, used inside NavRouteRecord strings. Both readers fall back to the defaults for
 * missing entries. The key "noHightspeed" is spelled the same in all four converters and must stay
 * identical for a round trip to keep that field.
 */
package com.draroren.carassist.bt.nav.route;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NavStrategy {

    public boolean noCost = false;
    public boolean avoidCongestion = true;
    public boolean noHighspeed = false;
    public boolean highspeedFirst = false;

    public static NavStrategy fromMap(Map<String, Boolean> map) {
        NavStrategy strategy = new NavStrategy();
        // Absent keys take the field defaults, so an empty map gives the same result as new
        // NavStrategy().
        strategy.noCost = map.containsKey("noCost") ? map.get("noCost") : false;
        strategy.avoidCongestion = map.containsKey("avoidCongestion") ? map.get("avoidCongestion") : true;
        strategy.noHighspeed = map.containsKey("noHightspeed") ? map.get("noHightspeed") : false;
        strategy.highspeedFirst = map.containsKey("highspeedFirst") ? map.get("highspeedFirst") : false;
        return strategy;
    }

    public static Map<String, Boolean> toMap(NavStrategy strategy) {
        Map<String, Boolean> map = new HashMap<>();
        map.put("noCost", strategy.noCost);
        map.put("avoidCongestion", strategy.avoidCongestion);
        map.put("noHightspeed", strategy.noHighspeed);
        map.put("highspeedFirst", strategy.highspeedFirst);
        return map;
    }

    @Override
    public String toString() {
        // With the defaults this yields
        // "avoidCongestion=true;noCost=false;noHightspeed=false;highspeedFirst=false". It contains
        // no underscores, so it fits in a single field of NavRouteRecord.serialize.
        return new StringBuffer().append("avoidCongestion").append("=").append(avoidCongestion).append(";").append("noCost").append("=").append(noCost).append(";").append("noHightspeed").append("=").append(noHighspeed).append(";").append("highspeedFirst").append("=").append(highspeedFirst).toString();
    }

    public static NavStrategy parse(String s) {
        if (TextUtils.isEmpty(s)) return null;

        String[] parts = s.split(";");
        // Exactly four parts are required. A part that is not key=value, or that has an unknown
        // key, leaves its field at the default. parseBoolean returns true only for "true" in any
        // case, and false for any other text.
        if (parts.length != 4) return null;

        NavStrategy navStrategy = new NavStrategy();
        for (String str : parts) {
            String[] tmp = str.split("=");
            if (tmp.length == 2) {
                String key = tmp[0];
                boolean value = Boolean.parseBoolean(tmp[1]);
                if (key.equals("avoidCongestion")) navStrategy.avoidCongestion = value;
                else if (key.equals("noCost")) navStrategy.noCost = value;
                else if (key.equals("noHightspeed")) navStrategy.noHighspeed = value;
                else if (key.equals("highspeedFirst")) navStrategy.highspeedFirst = value;
            }
        }
        return navStrategy;
    }

    /**
     * avoidCongestion comes first, then noCost; swapping the two booleans at a call site would
     * silently swap the preferences.
     */
    public static NavStrategy create(boolean avoidCongestion, boolean noCost, boolean noHighspeed, boolean highspeedFirst) {
        NavStrategy strategy = new NavStrategy();
        strategy.noCost = noCost;
        strategy.avoidCongestion = avoidCongestion;
        strategy.noHighspeed = noHighspeed;
        strategy.highspeedFirst = highspeedFirst;
        return strategy;
    }

}
