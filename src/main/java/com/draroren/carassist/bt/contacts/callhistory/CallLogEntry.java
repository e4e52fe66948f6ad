package com.draroren.carassist.bt.contacts.callhistory;

/**
 * One row of the phone's call log: number, time (ms), type (CallLog.Calls.TYPE) and cached name.
 */
public class CallLogEntry {
    public String number;
    public long date;
    public int type;
    public String name;

    public CallLogEntry(String number, long date, int type, String name) {
        this.number = number;
        this.date = date;
        this.type = type;
        this.name = name;
    }
}
