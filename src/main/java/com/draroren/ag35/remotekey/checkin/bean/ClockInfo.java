package com.draroren.ag35.remotekey.checkin.bean;

/**
 * The answer to a clock-in as CheckinResponseParser reads it: the time of day it was taken, the
 * reminder text and the rank among today's clock-ins (-1 when it failed).
 */
public class ClockInfo {
    private final int code;
    private final String msg;
    private final String createTime;
    private final String reminder;
    private final int rank;

    public ClockInfo(int code, String msg, String createTime, String reminder, int rank) {
        this.code = code;
        this.msg = msg;
        this.createTime = createTime;
        this.reminder = reminder;
        this.rank = rank;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getClockTime() {
        return createTime;
    }

    public String getReminder() {
        return reminder;
    }

    public int getRank() {
        return rank;
    }
}
