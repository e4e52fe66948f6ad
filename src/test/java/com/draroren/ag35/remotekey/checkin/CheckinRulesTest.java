/*
 * Exercises the check-in helpers that need no backend: CalendarView's month grid and day marks,
 * DateUtils' month lengths and date parsing, and CheckinResponseParser turning JSON answers into
 * info beans. Grid cells and marks are read through reflection. Marks are stored as cell indexes,
 * not day numbers.
 */
package com.draroren.ag35.remotekey.checkin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draroren.ag35.remotekey.checkin.api.CheckinResponseParser;
import com.draroren.ag35.remotekey.checkin.bean.ClockInfo;
import com.draroren.ag35.remotekey.checkin.bean.QueryClockInfo;
import com.draroren.ag35.remotekey.checkin.bean.QuerySigninInfo;
import com.draroren.ag35.remotekey.checkin.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CheckinRulesTest {
    /**
     * Wraps JSON in a successful Retrofit response. Single quotes are swapped for double quotes so
     * the JSON can sit in Java literals without escaping.
     */
    private static Response<ResponseBody> answer(String json) {
        return Response.success(ResponseBody.create(MediaType.get("application/json"), json.replace('\'', '"')));
    }

    @Test
    public void calendarLaysOutTheMonthInWeeksFromSaturday() {
        CalendarView calendar = new CalendarView(RuntimeEnvironment.getApplication());
        calendar.setYearMonth(2024, 7);
        int[] days = ReflectionHelpers.getField(calendar, "dayNumbers");
        // 1 July 2024 is a Monday, so in weeks starting on Saturday the grid opens with 29 and 30
        // June, and day 1 sits at cell 2.
        assertArrayEquals(new int[]{29, 30, 1, 2, 3, 4, 5}, Arrays.copyOf(days, 7));
        // Because cell 2 holds day 1, cell 32 holds day 31 and cell 33 already spills into August.
        assertEquals(31, days[32]);
        assertEquals(1, days[33]);
        assertEquals("2024-07", calendar.getYearAndmonth());

        calendar.markDate(DateUtils.parseDate("2024-07-15"), CheckinMode.SIGNIN_CHECKED);
        calendar.markDate(DateUtils.parseDate("2024-08-15"), CheckinMode.SIGNIN_CHECKED);
        calendar.markDate(DateUtils.parseDate("2024-07-16"), CheckinMode.CLOCK_CHECKED);
        // A mark is stored as its cell: 15 July gives 2 + 15 - 1 = 16, and 16 July gives 17. The
        // August date lies outside the shown month and is dropped.
        assertEquals(Collections.singletonList(16), ReflectionHelpers.getField(calendar, "checkedSignDays"));
        assertEquals(Collections.singletonList(17), ReflectionHelpers.getField(calendar, "checkedClockDays"));

        calendar.setYearMonth(2024, 12);
        days = ReflectionHelpers.getField(calendar, "dayNumbers");
        // For December 2024 the grid opens with eight November days, 23 to 30, so 1 December sits
        // at cell 8.
        assertEquals(23, days[0]);
        assertEquals(30, days[7]);
        assertEquals(1, days[8]);

        // A month switch moves the marks onto the new month's cells (1 January 2025 is a Wednesday).
        calendar.clearCheckins();
        // nextMonth rolls the year over and returns the new month as a year-month string.
        assertEquals("2025-01", calendar.nextMonth());
        calendar.markDate(DateUtils.parseDate("2025-01-15"), CheckinMode.SIGNIN_CHECKED);
        // Wednesday is the fifth day of a week that starts on Saturday, so 1 January is cell 4 and
        // 15 January is 4 + 15 - 1 = 18.
        assertEquals(Collections.singletonList(18), ReflectionHelpers.getField(calendar, "checkedSignDays"));

        // The kept day is clamped to the month's end: from 31 January, February stays February.
        ReflectionHelpers.setField(calendar, "currentDate", DateUtils.parseDate("2023-01-31"));
        calendar.setYearMonth(2023, 2);
        assertEquals("2023-02", calendar.getYearAndmonth());
    }

    @Test
    public void dateUtilsCountLeapYearsAndReadOnlyDates() {
        // Leap years follow the Gregorian rule: 2000 is divisible by 400 and counts, while 1900 is
        // divisible by 100 but not 400 and does not.
        assertEquals(29, DateUtils.getDaysInMonth(2000, 2));
        assertEquals(28, DateUtils.getDaysInMonth(1900, 2));
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2));
        assertEquals(30, DateUtils.getDaysInMonth(2023, 4));
        assertEquals(31, DateUtils.getDaysInMonth(2023, 12));
        // An out-of-range month gives 0 rather than an exception.
        assertEquals(0, DateUtils.getDaysInMonth(2023, 13));
        // parseDate accepts a time of day after the date. A slash-separated date yields null
        // instead of throwing.
        assertEquals(15, DateUtils.getDayOfMonth(DateUtils.parseDate("2024-07-15 08:30:00")));
        assertNull(DateUtils.parseDate("15/07/2024"));
    }

    @Test
    public void answersParseIntoCheckinInfoOrNull() {
        QuerySigninInfo signins = CheckinResponseParser.parseSigninQuery(answer("{'code':1,'datas':{'total':2,'series':1,"
                + "'signDetailList':[{'signTime':'2024-07-01 08:00:00'},{'signTime':'2024-07-03 09:00:00'}]}}"));
        // Sign times are cut to their date part.
        assertEquals(Arrays.asList("2024-07-01", "2024-07-03"), signins.getSignTime());
        assertEquals(2, signins.getTotal());
        assertEquals(1, signins.getSeries());
        // A code of 0 gives null, and so does a single unparseable sign time, which fails the
        // whole answer.
        assertNull(CheckinResponseParser.parseSigninQuery(answer("{'code':0,'msg':'失败'}")));
        assertNull(CheckinResponseParser.parseSigninQuery(answer("{'code':1,'datas':{'signDetailList':[{'signTime':'July 1'}]}}")));

        ClockInfo clock = CheckinResponseParser.parseClock(answer("{'code':1,'datas':{'rank':3,"
                + "'punch':{'createTime':'2024-07-01 08:05:09','punchRemind':{'reminder':'本月第1次打卡'}}}}"));
        // For a punch, the create time is cut to its time part.
        assertEquals("08:05:09", clock.getClockTime());
        assertEquals("本月第1次打卡", clock.getReminder());
        assertEquals(3, clock.getRank());
        ClockInfo refused = CheckinResponseParser.parseClock(answer("{'code':0,'msg':'今日已打卡'}"));
        // A refused punch still yields a ClockInfo, with rank -1 and the server's message kept.
        assertEquals(-1, refused.getRank());
        assertEquals("今日已打卡", refused.getMsg());

        QueryClockInfo month = CheckinResponseParser.parseQueryClockMonth(answer("{'code':1,'datas':{"
                + "'monthList':[{'createTime':'2024-07-01 08:05:09'}],"
                + "'today':{'createTime':'2024-07-02 08:00:00','address':'A区B路','punchRemind':{'reminder':'r'}}}}"));
        // Month entries become dates, while today's entry supplies the time, address and reminder.
        assertEquals(Collections.singletonList("2024-07-01"), month.getClockTime());
        assertEquals("08:00:00", month.getTime());
        assertEquals("A区B路", month.getAddress());
        assertEquals("r", month.getReminder());
    }
}
