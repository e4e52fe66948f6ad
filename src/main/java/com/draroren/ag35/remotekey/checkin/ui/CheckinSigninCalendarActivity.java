/*
 * Shows a month calendar of the user's sign-ins, with the streak and the monthly count. onCreate
 * binds the views, marks today and requests sign-in data for the current month. The previous and
 * next arrows move the calendar and request that month again. Each request goes through
 * DataManager on an io thread, is delivered on the main thread, is bound to the activity lifecycle
 * by AutoDispose, and is parsed by CheckinResponseParser before the counters and marked dates
 * change. The points label opens either the legacy car service through the router or an H5 points
 * page in CheckinwebActivity.
 */
package com.draroren.ag35.remotekey.checkin.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.functions.Consumer;

import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.checkin.CalendarView;
import com.draroren.ag35.remotekey.checkin.CheckinMode;
import com.draroren.ag35.remotekey.checkin.R;
import com.draroren.ag35.remotekey.checkin.api.CheckinResponseParser;
import com.draroren.ag35.remotekey.checkin.api.CheckinUrlProvider;
import com.draroren.ag35.remotekey.checkin.bean.QuerySigninInfo;
import com.draroren.ag35.remotekey.checkin.util.CheckinLog;
import com.draroren.ag35.remotekey.checkin.util.DateUtils;
import com.draroren.ag35.remotekey.router.Router;
import com.draroren.ag35.remotekey.router.interfaces.RouterLegacy;
import com.draroren.ag35.remotekey.user.simcpux.WeChatAppConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.ObservableSubscribeProxy;

import retrofit2.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckinSigninCalendarActivity extends AppCompatActivity {
    private static final String TAG = CheckinSigninCalendarActivity.class.getSimpleName();

    private CalendarView mCalendarView;
    private ImageView mPreMonth;
    private ImageView mNextMonth;
    private TextView mDateText;
    private TextView mSeries;
    private TextView mContinuousSigninNumber;
    private TextView mContinuousSigninAllNumber;
    private TextView mCheckinMyPoint;
    private ImageView mCheckinBaseTitleBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkin_frag_signin_calendar);
        bindViews();
        initCalendarToday();
        refreshSigninData(DateUtils.getCurrentYear(), DateUtils.getCurrentMonth());
        mPreMonth.setOnClickListener(v -> onPrevMonth(v));
        mNextMonth.setOnClickListener(v -> onNextMonth(v));
        mCheckinBaseTitleBack.setOnClickListener(v -> onBackClick(v));

        // The request above answers later on the main thread, so these zero counters and the
        // day-count label show until data arrives. "%d" receives the current month's length, for
        // example 29 in a leap February.
        mSeries.setText("0");
        mContinuousSigninNumber.setText("0");
        mContinuousSigninAllNumber.setText(String.format("/%d天", DateUtils.getDaysInMonth((DateUtils.getCurrentYear()), (DateUtils.getCurrentMonth()))));

        // When a legacy router is registered, it takes over the points label; otherwise the label
        // opens a web page.
        if(Router.get(RouterLegacy.class)!= null){
            mCheckinMyPoint.setOnClickListener(v-> openCarService(v));
        }else{
            //  h5
            mCheckinMyPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = CheckinUrlProvider.getBaseUrl(CheckinSigninCalendarActivity.this)+"/vfun_h5/integral_flow.html";
                    // Here the token parameter gets the global token and serviceToken gets the
                    // first item of the token pair. Values are appended without URL encoding.
                    String userid = (String) DataManager.getInstance((Context) null).getTokenPair().first;
                    String token = DataManager.getInstance((Context) null).getGlobalToken();
                    String phone = DataManager.getInstance((Context) null).getUserId();
                    String appId = DataManager.getInstance((Context) null).getAppId();
                    String headImageUrl = (String) DataManager.getInstance((Context) null).getUserProfile().second;
                    if (headImageUrl != null){
                        headImageUrl = headImageUrl.replace("http://","");
                    }
                    url = new StringBuilder()
                            .append(url)
                            .append("?token=")
                            .append( token == null ? "" : token)
                            .append("&serviceToken=")
                            .append( userid == null ? "" : userid)
                            .append("&userId=")
                            .append( phone == null ? "" : phone)
                            .append("&appId=")
                            .append( appId == null ? "" : appId)
                            .append("&headImageUrl=")
                            .append( WeChatAppConfig.getWxHeadImageUrl())
                            .toString();

                    // в лог без параметров запроса (токенов)
                    Log.d("Lin",url.substring(0, url.indexOf('?')));

                    CheckinwebActivity.start(CheckinSigninCalendarActivity.this,url,"积分");
                }
            });
        }


    }

    /**
     * The calendar moves first, so the request below uses the year and month the view now shows.
     */
    private void onNextMonth(View v) {
        mCalendarView.nextMonth();
        mDateText.setText(mCalendarView.getYearAndmonth());
        refreshSigninData(mCalendarView.getYear(), mCalendarView.getMonth());
    }

    private void onPrevMonth(View v) {
        mCalendarView.previousMonth();
        mDateText.setText(mCalendarView.getYearAndmonth());
        refreshSigninData(mCalendarView.getYear(), mCalendarView.getMonth());
    }

    private void onBackClick(View v) {
        finish();
    }

    private void openCarService(View v) {
        //  carService
        Router.get(RouterLegacy.class).carService(this, 7);
    }

    // Смена месяца: обновить данные отметок
    private void refreshSigninData(int year, int month) {
        CheckinLog.logDebug(TAG, "MSG_SIGNIN_DATE_CHANGED : year=" + year + ",month=" + month);
        String deviceSn = DataManager.getInstance((Context) null).getDeviceSn();
        String userId = DataManager.getInstance((Context) null).getUserId();
        String appId = DataManager.getInstance((Context) null).getAppId();
        // Only userId, appId, year and month go into the request map, with year and month as
        // decimal strings such as "3".
        Map<String, String> headmap = new HashMap<>();
        headmap.put("userId", DataManager.getInstance((Context) null).getUserId());
        headmap.put("appId", DataManager.getInstance((Context) null).getAppId());
        headmap.put("year", year + "");
        headmap.put("month", month + "");

        ((ObservableSubscribeProxy) DataManager.getInstance((Context) null).fetchMusicStream(headmap).
                subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CheckinSigninCalendarActivity.this)))).subscribe((Consumer<Response>) response -> {
                    // Runs on the main thread because of observeOn. AutoDispose disposes the
                    // subscription at the lifecycle event matching the one in which it was made,
                    // and after that no result reaches these views.
                    QuerySigninInfo info = CheckinResponseParser.parseSigninQuery(response);
                    // A null info, from a non-success code or a parse failure, leaves the calendar
                    // and counters showing whatever they showed before.
                    if (null != info) {
                        mCalendarView.clearCheckins();
                        // series fills the streak label and total fills the monthly count. The
                        // denominator uses the requested month's length, not the current month's.
                        mSeries.setText(info.getSeries() + "");
                        mContinuousSigninNumber.setText(info.getTotal() + "");
                        mContinuousSigninAllNumber.setText(String.format(getString(R.string.checkin_signin_all_number),
                                DateUtils.getDaysInMonth(year, month)));
                        List<String> list = info.getSignTime();
                        for (int i = 0; i < list.size(); i++) {
                            // Each entry is a "yyyy-MM-dd" string produced by the parser and is
                            // turned back into a Date for marking.
                            Date date = DateUtils.parseDate((String) list.get(i));
                            mCalendarView.markDate(date, CheckinMode.SIGNIN_CHECKED);
                        }
                    }
                }, (Consumer<Throwable>) throwable -> logError(throwable));
    }

    /**
     * Declared to throw Exception so it fits the io.reactivex Consumer. It only logs the message
     * and leaves the screen unchanged.
     */
    private static void logError(Throwable throwable) throws Exception {
        CheckinLog.logDebug("LinC", throwable.getMessage());
    }

    /**
     * The header starts with today's full date. After any month change it shows the calendar's
     * year-and-month text instead.
     */
    private void initCalendarToday() {
        mCalendarView.setDateConfig(CheckinMode.SIGNIN_TODAY);
        mDateText.setText(DateUtils.formatCurrentDate("yyyy-MM-dd"));
    }

    private void bindViews() {
        mCalendarView = ((CalendarView) findViewById(R.id.checkin_calendarview));
        mPreMonth = ((ImageView) findViewById(R.id.checkin_calendarview_pre));
        mNextMonth = ((ImageView) findViewById(R.id.checkin_calendarview_next));
        mDateText = ((TextView) findViewById(R.id.checkin_calendarview_date));
        mSeries = ((TextView) findViewById(R.id.checkin_continuous_signin_number));
        mContinuousSigninNumber = ((TextView) findViewById(R.id.checkin_continuous_signin_month_number));
        mContinuousSigninAllNumber = ((TextView) findViewById(R.id.checkin_continuous_signin_all_number));
        mCheckinBaseTitleBack = ((ImageView) findViewById(R.id.checkin_base_title_back));
        mCheckinMyPoint = ((TextView) findViewById(R.id.checkin_my_point));
    }
}
