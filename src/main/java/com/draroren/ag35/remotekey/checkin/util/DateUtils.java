/*
 * Static calendar helpers for the sign-in calendar: parsing and formatting dates in the default
 * locale, reading today's year and 1-based month, and counting the days in a month.
 */
package com.draroren.ag35.remotekey.checkin.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static Date parseDate(String signDate) {
        SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The ParsePosition form returns null instead of throwing when the text does not match
        // yyyy-MM-dd.
        return dataformat.parse(signDate, new ParsePosition(0));
    }


    public static String formatCurrentDate(String targetFormatString) {
        SimpleDateFormat format = new SimpleDateFormat(targetFormatString, Locale.getDefault());
        return format.format(new Date());
    }


    public static int getCurrentMonth() {
        // Date.getMonth is 0-based, so January gives 1.
        return (new Date()).getMonth() + 1;
    }

    public static int getCurrentYear() {
        return (new Date()).getYear() + 1900;
    }


    public static int getDaysInMonth(int year, int month) {

        int daysInMonth = -1;
        boolean isLeapYear = false;
        // Gregorian leap rule: 2000 is a leap year and 1900 is not, giving February 29 or 28 days.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            isLeapYear = true;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 2:
                daysInMonth = (isLeapYear) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            default:
                // A month outside 1 to 12 yields 0 days.
                daysInMonth = 0;
                break;
        }
        return daysInMonth;
    }

    public static int getDayOfMonth(Date signDay) {
        return signDay.getDate();
    }
}
