/*
 * Holds one call history row. copy makes a shallow field-by-field copy used by filtering, and
 * getPlainNumber strips any HTML markup a filter added to number.
 */
package com.draroren.carassist.bt.contacts.callhistory;

import android.text.Html;

public class CallHistoryItem {

    public String name;
    public String number;
    public String description;
    public String dateTime;
    public int callType;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public CallHistoryItem copy() {
        CallHistoryItem clone = new CallHistoryItem();
        clone.name = name;
        clone.number = number;
        clone.description = description;
        clone.dateTime = dateTime;
        clone.callType = callType;
        return clone;
    }

    public String getPlainNumber() {
        return Html.fromHtml(number).toString();
    }
}
