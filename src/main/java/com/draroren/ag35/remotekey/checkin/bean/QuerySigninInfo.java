package com.draroren.ag35.remotekey.checkin.bean;

import java.util.List;

/**
 * A month of sign-ins as CheckinResponseParser reads it: the days signed that month, the streak
 * and the signed dates ("yyyy-MM-dd").
 */
public class QuerySigninInfo {
    private final int code;
    private final String msg;
    private final int total;
    private final int series;
    private final List<String> signTime;

    public QuerySigninInfo(int code, String msg, int total, int series, List<String> signTime) {
        this.code = code;
        this.msg = msg;
        this.total = total;
        this.series = series;
        this.signTime = signTime;
    }

    public int getTotal() {
        return total;
    }

    public int getSeries() {
        return series;
    }

    public List<String> getSignTime() {
        return signTime;
    }
}
