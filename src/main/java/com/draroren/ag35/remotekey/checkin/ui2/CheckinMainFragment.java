/*
 * Shows two month calendars, one for clock-in records and one for sign-in records, and fills them
 * from server queries. Every load is posted to a Handler as a message with the year in arg1 and a
 * 1-based month in arg2. Loads come from first display, resume, becoming visible again, or a month
 * picked in a dialog. handleMessage builds the query parameters and subscribes on an IO thread.
 * Results come back on the main thread, where the load callbacks clear the matching calendar, move
 * it to the queried month and mark each returned day. bindViews must run before anything touches
 * the view fields.
 */
package com.draroren.ag35.remotekey.checkin.ui2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.reactivex.functions.Consumer;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.checkin.CalendarView;
import com.draroren.ag35.remotekey.checkin.CheckinMode;
import com.draroren.ag35.remotekey.checkin.api.CheckinResponseParser;
import com.draroren.ag35.remotekey.checkin.bean.QueryClockInfo;
import com.draroren.ag35.remotekey.checkin.bean.QuerySigninInfo;
import com.draroren.ag35.remotekey.checkin.util.CheckinLog;
import com.draroren.ag35.remotekey.checkin.util.DateUtils;
import com.draroren.ag35.remotekey.discover.R;
import com.uber.autodispose.ObservableSubscribeProxy;

import retrofit2.Response;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 打卡与签到的月历页面
 */
public class CheckinMainFragment extends Fragment {

    private final static String TAG = CheckinMainFragment.class.getSimpleName();

    /**
     * Message ids that handleMessage uses to choose between the clock-in query and the sign-in
     * query.
     */
    private static final int MSG_CLOCK_DATE_CHANGED = 0;

    private static final int MSG_SIGNIN_DATE_CHANGED = 1;

    private CalendarView clockCalendar, signinCalendar;

    //当前日期
    private TextView dateText;

    //当前地址(已打卡)
    private TextView locationText;

    //当前时间(已打卡)
    private TextView timeText;

    //连续打卡
    private TextView clockNumText;

    //当月打卡
    private TextView clockMonthNumText;

    //总打卡
    private TextView clockAllNumText;

    //打卡月份选择
    private TextView clockMonthChooseText;
    private ImageView clockMonthChooseIcon;

    //签到月份选择
    private TextView signinMonthChooseText;
    private ImageView signinMonthChooseIcon;

    /**
     * Handler built from a callback, so it uses the looper of the thread that creates the
     * fragment. Because the callback returns false, Handler's own default handleMessage also runs
     * after it.
     */
    private Handler mHandler = new Handler(msg -> handleMessage(msg));

    /**
     * Reads the user and app ids once per message, then starts the query chosen by msg.what. A
     * what value matching neither id sends nothing.
     */
    private boolean handleMessage(Message msg) {
        String userId = DataManager.getInstance(getActivity()).getUserId();
        String appId = DataManager.getInstance(getActivity()).getAppId();
        switch (msg.what) {
            case MSG_CLOCK_DATE_CHANGED:
                final int year = msg.arg1;
                final int month = msg.arg2;


                CheckinLog.logDebug(TAG, "MSG_CLOCK_DATE_CHANGED : year=" + year + ",month=" + month + ",userId=" + DataManager
                        .getInstance(getActivity()).getUserId());
                CheckinLog.logDebug(TAG, "MSG_CLOCK_DATE_CHANGED : deviceId=" + DataManager.getInstance(getActivity()).getDeviceSn());

                // Year and month go to the server as decimal strings, so month 3 becomes "3". The
                // request runs on the IO scheduler, and its result is observed on the main thread
                // because the callbacks write to views. AutoDispose ties the subscription to this
                // fragment's lifecycle.
                Map<String, String> params = new HashMap();
                params.put("userId", userId);
                params.put("appId", appId);
                params.put("year", year + "");
                params.put("month", month + "");
                // 查询当月打卡记录
                ((ObservableSubscribeProxy) DataManager.getInstance(getActivity())
                        .downloadTrace(params)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this))))
                        .subscribe(
                                (Consumer<Response>) response -> onClockInfoLoaded(month, year, response),
                                (Consumer<Throwable>) throwable -> {
                                    // A failed clock-in query is only logged, so the calendar
                                    // keeps whatever it showed before.
                                    onClockInfoFailed(year, month, throwable);
                                }
                        );
                break;
            case MSG_SIGNIN_DATE_CHANGED:
                // Same parameter set as the clock-in case, with the response handed to the sign-in
                // callbacks instead.
                final int year2 = msg.arg1;
                final int month2 = msg.arg2;

                params = new HashMap();
                params.put("userId", userId);
                params.put("appId", appId);
                params.put("year", year2 + "");
                params.put("month", month2 + "");
                // 查询当月签到记录
                ((ObservableSubscribeProxy) DataManager.getInstance((Context) null).fetchMusicStream(params)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this))))
                        .subscribe(
                                (Consumer<Response>) response -> onSigninInfoLoaded(year2, month2, response),
                                (Consumer<Throwable>) throwable -> {
                                    onSigninInfoFailed(year2, month2, throwable);
                                }
                        );
                break;
        }
        // The return value false lets the Handler fall through to its default message handling.
        return false;
    }

    /**
     * Takes month before year, unlike the other callbacks, and the lambda in handleMessage passes
     * them in that order. A null parse result leaves every view unchanged.
     */
    private void onClockInfoLoaded(int month, final int year, Response response) throws Exception {
        QueryClockInfo info = CheckinResponseParser.parseQueryClockMonth(response);
        if (info != null) {
            clockMonthChooseText.setText(String.format(getString(R.string.checkin_main_clock_month), month));
            clockCalendar.clearCheckins();
            clockCalendar.setYearMonth(year, month);

            int count = info.getClockTime().size();
            // Location and time are only updated when the reminder is non-empty. With an empty
            // address the location shows "未知" while the time is still set.
            if (!info.getReminder().equals("")) {
                String location = "未知";
                if (info.getAddress().equals("")) {
                    timeText.setText(info.getTime());
                } else {
                    location = info.getAddress();
                    // Keeps the text after "区" only when the split yields exactly two pieces.
                    // "A区B" becomes "B", while an address with no "区" or with two of them is shown
                    // whole.
                    String[] str = location.split("区");
                    if (str.length == 2) {
                        location = str[1];
                    }
                    timeText.setText(info.getTime());
                }
                locationText.setText(location);
            }
            // Each clock time string is parsed into a date and marked as checked. This happens
            // after clearCheckins, so only the queried month's marks remain.
            for (int i = 0; i < count; i++) {
                clockCalendar.markDate(DateUtils.parseDate(info.getClockTime().get(i)), CheckinMode.CLOCK_CHECKED);
            }
        }
    }

    /**
     * Static because it only logs; the throwable itself is not recorded.
     */
    private static void onClockInfoFailed(int year, int month, Throwable e) throws Exception {
        CheckinLog.logDebug(TAG, "onFailure year=" + year + ",month=" + month);
    }

    /**
     * Same order as the clock-in path: clear, set the month, then mark. This page does not show a
     * location or time for sign-ins.
     */
    private void onSigninInfoLoaded(int year, int month, Response response) throws Exception {
        CheckinLog.logDebug(TAG, "onResponse year=" + year + ",month=" + month);
        QuerySigninInfo info = CheckinResponseParser.parseSigninQuery(response);
        if (info != null) {
            signinMonthChooseText.setText((String.format(getString(R.string.checkin_main_signin_month), month)));
            signinCalendar.clearCheckins();
            signinCalendar.setYearMonth(year, month);

            // The streak and monthly counters are filled from the sign-in result, even though the
            // fields sit beside the clock-in views.
            clockNumText.setText(info.getSeries() + "");
            clockMonthNumText.setText(info.getTotal() + "");

            // An empty sign-in list leaves the calendar cleared with no marks.
            int count = info.getSignTime().size();
            for (int i = 0; i < count; i++) {
                signinCalendar.markDate(DateUtils.parseDate(info.getSignTime().get(i)), CheckinMode.SIGNIN_CHECKED);
            }
        }
    }

    private static void onSigninInfoFailed(int year, int month, Throwable e) throws Exception {
        CheckinLog.logDebug(TAG, "onFailure year=" + year + ",month=" + month);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container, and view lookups happen later
        // in bindViews once getView() is non-null.
        return inflater.inflate(R.layout.discover_frag_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first, because configureCalendars and the later setText calls use the
        // fields it fills.
        bindViews();
        configureCalendars();
        // Only queues the two month queries. The labels below are set before any response is
        // handled, and onResume then queues the same pair again.
        loadCurrentMonths();

        dateText.setText(DateUtils.formatCurrentDate("yyyy-MM-dd"));
        clockMonthChooseText.setText(String.format(getString(R.string.checkin_main_clock_month), DateUtils.getCurrentMonth()));
        signinMonthChooseText.setText(String.format(getString(R.string.checkin_main_signin_month), DateUtils.getCurrentMonth()));

        clockMonthChooseIcon.setOnClickListener(v -> showClockMonthPicker(v));

        clockMonthChooseText.setOnClickListener(v -> showClockMonthPicker(v));

        signinMonthChooseText.setOnClickListener(v -> showSigninMonthPicker(v));

        signinMonthChooseIcon.setOnClickListener(v -> showSigninMonthPicker(v));

        // Placeholder values shown until a response overwrites them.
        locationText.setText("未打卡");
        clockNumText.setText("0");
        clockMonthNumText.setText("0");
        // Fills the format with the number of days in the current month, so a 30-day month formats
        // 30.
        clockAllNumText.setText(String.format(getString(R.string.checkin_clock_all_num), DateUtils.getDaysInMonth(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth())));

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens a date dialog at today and narrows it to a year-and-month choice for the clock-in
     * calendar.
     */
    private void showClockMonthPicker(View v) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, (view, year, monthOfYear, dayOfMonth) -> onClockDateSet(view, year, monthOfYear, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar
                .MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        dialog.show();
        ViewGroup view = (ViewGroup) dialog.getWindow().getDecorView();
        // The picker is found inside the shown dialog's decor view. If it is not found, the column
        // is left visible and no date range is applied.
        DatePicker dp = findDatePicker(view);

        // Hides the day column by walking children 0, then 0, then taking the third child. This
        // depends on the picker's internal layout and throws if that structure differs.
        if (dp != null) {
            // 隐藏日的选择列,只保留年和月
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            // Allowed range runs from five months back up to now. From July, for example, the
            // earliest selectable month is February, giving six months in all.
            dp.setMaxDate(Calendar.getInstance().getTime().getTime());

            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.MONTH, -5);
            dp.setMinDate(minDate.getTime().getTime());
        }
    }

    /**
     * DatePicker months are 0-based, so adding 1 turns March (2) into 3 before the message is
     * sent.
     */
    private void onClockDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        CheckinLog.logDebug(TAG, "year=" + year + ",monthOfYear=" + (monthOfYear + 1));
        sendMonthMessage(year, (monthOfYear + 1), MSG_CLOCK_DATE_CHANGED);
    }

    /**
     * Same dialog setup as showClockMonthPicker, but the picked date triggers a sign-in query.
     */
    private void showSigninMonthPicker(View v) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, (view, year, monthOfYear, dayOfMonth) -> onSigninDateSet(view, year, monthOfYear, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar
                .MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        dialog.show();
        ViewGroup view = (ViewGroup) dialog.getWindow().getDecorView();
        DatePicker dp = findDatePicker(view);

        if (dp != null) {
            // 隐藏日的选择列,只保留年和月
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            dp.setMaxDate(Calendar.getInstance().getTime().getTime());

            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.MONTH, -5);
            dp.setMinDate(minDate.getTime().getTime());
        }
    }

    /**
     * Adds 1 to the 0-based month, as onClockDateSet does.
     */
    private void onSigninDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        CheckinLog.logDebug(TAG, "year=" + year + ",monthOfYear=" + (monthOfYear + 1));
        sendMonthMessage(year, (monthOfYear + 1), MSG_SIGNIN_DATE_CHANGED);
    }

    /**
     * Message.obtain reuses pooled messages. The message is queued rather than handled at once, so
     * callers return before any request starts.
     */
    private void sendMonthMessage(int year, int monthOfYear, int messageId) {
        Message msg = Message.obtain();
        msg.what = messageId;
        msg.arg1 = year;
        msg.arg2 = monthOfYear;
        mHandler.sendMessage(msg);
    }

    /**
     * Queues the clock-in query before the sign-in query. Both are handled in that order on the
     * handler's looper.
     */
    private void loadCurrentMonths() {
        int month = DateUtils.getCurrentMonth();
        int year = DateUtils.getCurrentYear();
        sendMonthMessage(year, month, MSG_CLOCK_DATE_CHANGED);
        sendMonthMessage(year, month, MSG_SIGNIN_DATE_CHANGED);
    }

    //通过递归的方式 找到DatePicker
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search that returns the first DatePicker found. It returns null when the
        // group is null or holds none.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets which today-style each calendar uses. It needs bindViews to have run first.
     */
    private void configureCalendars() {
        clockCalendar.setDateConfig(CheckinMode.CLOCK_TODAY);
        signinCalendar.setDateConfig(CheckinMode.SIGNIN_TODAY);
    }

    /**
     * Every lookup goes through getView(), so this only works once onCreateView has returned a
     * view.
     */
    private void bindViews() {
        clockCalendar = (CalendarView) getView().findViewById(R.id.checkin_clock_calendarview);
        signinCalendar = (CalendarView) getView().findViewById(R.id.checkin_signin_calendarview);

        dateText = (TextView) getView().findViewById(R.id.checkin_main_date);
        locationText = (TextView) getView().findViewById(R.id.checkin_main_location);
        timeText = (TextView) getView().findViewById(R.id.checkin_main_time);
        clockNumText = (TextView) getView().findViewById(R.id.checkin_main_clock_num);
        clockMonthNumText = (TextView) getView().findViewById(R.id.checkin_main_clock_month_num);
        clockAllNumText = (TextView) getView().findViewById(R.id.checkin_main_clock_all_num);
        clockMonthChooseText = (TextView) getView().findViewById(R.id.checkin_clock_month_choose_text);
        clockMonthChooseIcon = (ImageView) getView().findViewById(R.id.checkin_clock_month_choose_icon);
        signinMonthChooseText = (TextView) getView().findViewById(R.id.checkin_signin_month_choose_text);
        signinMonthChooseIcon = (ImageView) getView().findViewById(R.id.checkin_signin_month_choose_icon);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current month on each resume, which also resets any month picked earlier in
        // a dialog.
        refreshMonthData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Skips the refresh when there is no view, since refreshMonthData writes to the bound text
        // views. It only refreshes when the fragment becomes visible.
        if (getView() != null) {
            if (!hidden) {
                refreshMonthData();
            }
        }
    }

    /**
     * Resets both month labels to the current month and queues both queries. Here the sign-in
     * query goes before the clock-in one, the reverse of loadCurrentMonths.
     */
    private void refreshMonthData() {
        clockMonthChooseText.setText(String.format(getString(R.string.checkin_main_clock_month), DateUtils.getCurrentMonth()));
        signinMonthChooseText.setText(String.format(getString(R.string.checkin_main_signin_month), DateUtils.getCurrentMonth()));
        sendMonthMessage(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), MSG_SIGNIN_DATE_CHANGED);
        sendMonthMessage(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth(), MSG_CLOCK_DATE_CHANGED);
    }
}
