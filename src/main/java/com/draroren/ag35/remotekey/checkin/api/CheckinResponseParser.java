/*
 * Turns the raw Retrofit responses of three check-in calls into bean objects: sign-in history, a
 * clock-in result and a month of clock-in records. Each method reads the whole body as a string,
 * parses it with org.json and branches on the integer "code", treating 1 as success. Timestamps
 * arrive as "yyyy-MM-dd HH:mm:ss" and are cut down to a date or a time of day in the device's
 * default locale. Any exception, such as a missing body, bad JSON, a missing nested object or an
 * unparseable timestamp, is logged and turns into a null result, so callers must check for null.
 */
package com.draroren.ag35.remotekey.checkin.api;

import com.draroren.ag35.remotekey.checkin.bean.ClockInfo;
import com.draroren.ag35.remotekey.checkin.bean.QueryClockInfo;
import com.draroren.ag35.remotekey.checkin.bean.QuerySigninInfo;
import com.draroren.ag35.remotekey.checkin.util.CheckinLog;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckinResponseParser {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns sign-in info only for code 1. Any other code, including 0 when "code" is absent
     * because optInt falls back to 0, leaves the switch and yields null, the same as a failure.
     * Reading the body string consumes the response, so it can be parsed only once.
     */
    public static QuerySigninInfo parseSigninQuery(Response<ResponseBody> response) {
        try {
            String responseData = response.body().string();
            CheckinLog.logDebug("HttpRequestControl", " checkinQuerySignin success " + responseData);
            JSONObject responseObj = new JSONObject(responseData);
            int code = responseObj.optInt("code");
            String msg = responseObj.optString("msg");
            CheckinLog.logDebug("HttpRequestControl", "checkinQuerySignin: code=" + code + ",msg=" + msg);

            switch (code) {
                case 1: // успешный запрос
                    JSONObject datasObject = responseObj.optJSONObject("datas");
                    // total and series come from the "datas" object. If "datas" is missing,
                    // datasObject is null, this line throws into the catch, and the result is
                    // null.
                    int total = datasObject.optInt("total");
                    int series = datasObject.optInt("series");
                    CheckinLog.logDebug("HttpRequestControl", "checkinQuerySignin: total=" + total + ",series=" + series);
                    JSONArray signDetailListArray = datasObject.optJSONArray("signDetailList");
                    List<String> signTime = new ArrayList<>();
                    // A missing signDetailList is not an error, and the info is built with an
                    // empty signTime list.
                    if (null != signDetailListArray) {
                        CheckinLog.logDebug("HttpRequestControl", "checkinQuerySignin: signDetailList.length()=" + signDetailListArray.length());
                        for (int j = 0; j < signDetailListArray.length(); j++) {
                            JSONObject itemObj = signDetailListArray.optJSONObject(j);
                            String createTime = itemObj.optString("signTime");
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Date date;
                            // Each signTime is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted to
                            // its "yyyy-MM-dd" part, which is the form DateUtils.parseDate reads
                            // back later. A single unparseable entry makes the whole call return
                            // null.
                            date = sdf.parse(createTime);
                            String studentCreatetime = dataformat.format(date);
                            CheckinLog.logDebug("HttpRequestControl", "checkinQuerySignin: createTime=" + studentCreatetime);
                            signTime.add(studentCreatetime);
                        }
                    }
                    return new QuerySigninInfo(code, msg, total, series, signTime);

                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            CheckinLog.logDebug("HttpRequestControl", "checkinQuerySignin: error");
        }
        return null;
    }


    /**
     * Unlike the sign-in parser, this returns a ClockInfo for every code. For codes other than 1
     * it carries the code and msg with an empty time, an empty address and rank -1.
     */
    public static ClockInfo parseClock(Response<ResponseBody> response) {
        try {
            String responseData = response.body().string();
            CheckinLog.logDebug("HttpRequestControl", " checkinClock success " + responseData);
            JSONObject responseObj = new JSONObject(responseData);
            int code = responseObj.optInt("code");
            String msg = responseObj.optString("msg");
            CheckinLog.logDebug("HttpRequestControl", "checkinClock: code=" + code + ",msg=" + msg);
            List<String> timeList = new ArrayList<>();
            String createTime = "";
            String address = "";
            int rank = -1;
            switch (code) {
                case 1: // успешный запрос
                    JSONObject datasObject = responseObj.optJSONObject("datas");
                    // On success, "datas", its "punch" object and "punch.punchRemind" below must
                    // all be present. If any is missing, the code throws and the method returns
                    // null.
                    JSONObject i_punchObject = datasObject.optJSONObject("punch");
                    rank = datasObject.optInt("rank");
                    createTime = i_punchObject.optString("createTime");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    SimpleDateFormat dataformat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    Date date = null;
                    date = sdf.parse(createTime);
                    // createTime keeps only the time of day, so a value ending in 08:05:30 becomes
                    // just "08:05:30".
                    createTime = dataformat.format(date);
                    JSONObject punchRemindObject = i_punchObject.optJSONObject("punchRemind");
                    // The address field of the result is filled with the punchRemind "reminder"
                    // text.
                    address = punchRemindObject.optString("reminder");
                    CheckinLog.logDebug("HttpRequestControl", "checkinClock: rank=" + rank + "| reminder=" + address + "| createTime=" + createTime);
                    break;

                default:
                    break;
            }
            return new ClockInfo(code, msg, createTime, address, rank);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a QueryClockInfo for every code. Outside code 1, the address, reminder and time are
     * empty strings and the date list is empty. On success "datas" must exist, while "monthList",
     * "today" and "today.punchRemind" are each optional.
     */
    public static QueryClockInfo parseQueryClockMonth(Response<ResponseBody> response) {
        try {
            String responseData = response.body().string();
            CheckinLog.logDebug("HttpRequestControl", "checkinQueryClockMonth success" + responseData);
            JSONObject responseObj = new JSONObject(responseData);
            int code = responseObj.optInt("code");
            String msg = responseObj.optString("msg");
            CheckinLog.logDebug("HttpRequestControl", "checkinQueryClockMonth: code=" + code + ",msg=" + msg);
            List<String> timeList = new ArrayList<>();
            String address = "";
            String reminder = "";
            String createTime = "";

            switch (code) {
                case 1: // Успех
                    JSONObject datasObject = responseObj.optJSONObject("datas");
                    JSONArray monthListArray = datasObject.optJSONArray("monthList");
                    if (null != monthListArray) {
                        CheckinLog.logDebug("HttpRequestControl", "checkinQueryClockMonth: monthList.length()=" + monthListArray.length());
                        // Each monthList record becomes one "yyyy-MM-dd" string, in the order
                        // received. Several records on the same day give repeated strings.
                        for (int j = 0; j < monthListArray.length(); j++) {
                            JSONObject itemObj = monthListArray.optJSONObject(j);
                            String createTime2 = itemObj.optString("createTime");

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            SimpleDateFormat dataformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            Date date = null;
                            date = sdf.parse(createTime2);
                            String studentCreatetime = dataformat.format(date);
                            String temp = studentCreatetime;
                            CheckinLog.logDebug("HttpRequestControl", "checkinQueryClockMonth: dateString=" + temp);
                            timeList.add(studentCreatetime);
                        }
                    }
                    JSONObject todayObject = datasObject.optJSONObject("today");
                    if (null != todayObject) {
                        // Today's record, when present, supplies the time of day as "HH:mm:ss"
                        // plus the address. An unparseable createTime here throws, discards the
                        // month list already collected and returns null.
                        String createTime2 = todayObject.optString("createTime");

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        SimpleDateFormat dataformat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                        Date date = null;
                        date = sdf.parse(createTime2);
                        createTime = dataformat.format(date);
                        address = todayObject.optString("address");

                        JSONObject punchRemindObject = todayObject.optJSONObject("punchRemind");
                        if (null != punchRemindObject) {
                            reminder = punchRemindObject.optString("reminder");
                        }
                    }
                    break;

                default:
                    break;
            }
            return new QueryClockInfo(code, msg, address, reminder, createTime, timeList);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
