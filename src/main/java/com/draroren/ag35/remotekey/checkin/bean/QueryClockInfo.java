package com.draroren.ag35.remotekey.checkin.bean;

import java.util.List;

/**
 * A month of clock-ins as CheckinResponseParser reads it: today's clock-in (address, reminder,
 * time of day), empty when there is none, and the clocked dates of the month ("yyyy-MM-dd").
 */
public class QueryClockInfo {
    private final int code;
    private final String msg;
    private final String address;
    private final String reminder;
    private final String createTime;
    private final List<String> timeList;

    public QueryClockInfo(int code, String msg, String address, String reminder, String createTime, List<String> timeList) {
        this.code = code;
        this.msg = msg;
        this.address = address;
        this.reminder = reminder;
        this.createTime = createTime;
        this.timeList = timeList;
    }

    public String getAddress() {
        return address;
    }

    public String getReminder() {
        return reminder;
    }

    public String getTime() {
        return createTime;
    }

    public List<String> getClockTime() {
        return timeList;
    }
}
