/*
 * Describes a saved route, with start, end, strategy and strategy type. It also holds an id and a
 * time, both defaulting to the creation time in milliseconds. serialize joins the route fields
 * with underscores for storage, and parse reverses that.
 */
package com.draroren.carassist.bt.nav.route;

import android.text.TextUtils;

import com.draroren.carassist.bt.nav.map.PoiAddress;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NavRouteRecord {

    public PoiAddress startPoint;
    public PoiAddress endPoint;
    public NavStrategy strategy;
    public int strategyType;
    public long time = System.currentTimeMillis();

    private long id = System.currentTimeMillis();

    /**
     * A single shared formatter that prints year, month and day separated by dots.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    public NavRouteRecord() {

    }

    public NavRouteRecord(PoiAddress startPoint, PoiAddress endPoint, NavStrategy strategy, int strategyType) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.strategy = strategy;
        this.strategyType = strategyType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String serialize() {
        // The format is id_start_end_strategy_type, for example
        // "5_<start>_<end>_avoidCongestion=true;noCost=false;noHightspeed=false;highspeedFirst=false_0".
        // The time field is not written.
        return new StringBuffer().append(id).append("_").append(startPoint.serialize()).append("_").append(endPoint.serialize()).append("_").append(strategy.toString()).append("_").append(strategyType).toString();
    }

    public static NavRouteRecord parse(String s) {
        if (TextUtils.isEmpty(s)) return null;
        String[] strs = s.split("_");
        // Exactly five fields are required, so parse returns null if the start or end text itself
        // contains an underscore. A non-numeric id or type throws NumberFormatException.
        if (strs.length != 5) return null;
        // Because time is not stored in the string, a parsed record carries the time at which it
        // was parsed.
        NavRouteRecord record = new NavRouteRecord();
        record.setId(Long.parseLong(strs[0]));
        record.startPoint = PoiAddress.parse(strs[1]);
        record.endPoint = PoiAddress.parse(strs[2]);
        record.strategy = NavStrategy.parse(strs[3]);
        record.strategyType = Integer.parseInt(strs[4]);
        return record;
    }

    public String getTimeText() {
        // A time of zero or less yields an empty string.
        if (time > 0) return DATE_FORMAT.format(new Date(time));
        return "";
    }

}
