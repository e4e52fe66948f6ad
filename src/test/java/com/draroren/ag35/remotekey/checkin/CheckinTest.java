/*
 * Drives the check-in screens end to end against the BackendRule backend, with PhoneHost's waitFor
 * polling the UI until asynchronous answers land. Each test signs the same phone number up, opens
 * a screen through Robolectric and acts on it. It then checks a second screen, the server's points
 * or a calendar's marks to see that the action was recorded. The punch test installs a mock
 * location fix and removes it in a finally block.
 */
package com.draroren.ag35.remotekey.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.checkin.router.RouterCheckinImpl;
import com.draroren.ag35.remotekey.checkin.ui.ClockInDialog;
import com.draroren.ag35.remotekey.checkin.ui.CheckinMallActivity;
import com.draroren.ag35.remotekey.checkin.ui.CheckinSigninCalendarActivity;
import com.draroren.ag35.remotekey.checkin.ui.CheckinwebActivity;
import com.draroren.ag35.remotekey.checkin.ui.SigninDialog;
import com.draroren.ag35.remotekey.checkin.util.DateUtils;
import com.draroren.carassist.bt.profile.ClockInActivity;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest {
    private static final String PHONE = "13800000003";
    @Rule
    public PhoneHost phone = new PhoneHost();
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Reads a view's text. It throws a ClassCastException if the view is not a TextView, and a
     * NullPointerException if the activity has no view with that id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signInDialogRecordsTheDayThatTheCalendarShows() {
        backend.signUp(PHONE, "secret3");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SigninDialog dialog = new SigninDialog();
        dialog.show(home.getSupportFragmentManager(), "NewCheckinSigninFragment");
        // The dialog is shown through a fragment transaction, so getDialog() can be null on the
        // first polls. The wait ends once the points label shows 5.
        phone.waitFor(() -> dialog.getDialog() != null
                && "5".equals(((TextView) dialog.getDialog().findViewById(R.id.tvjifen)).getText().toString()), 5000);
        assertEquals("+", ((TextView) dialog.getDialog().findViewById(R.id.plus)).getText().toString());
        // The server side must agree, holding 5 points for the account after the sign-in.
        assertEquals(5, backend.server.points(PHONE));

        ClockInActivity records = Robolectric.buildActivity(ClockInActivity.class).setup().get();
        // The records screen's view ids come from the discover package's R class.
        int signedToday = com.draroren.ag35.remotekey.discover.R.id.checkin_main_clock_month_num;
        phone.waitFor(() -> "1".equals(text(records, signedToday)), 5000);
        assertEquals("1", text(records, com.draroren.ag35.remotekey.discover.R.id.checkin_main_clock_num));
        CalendarView signins = records.findViewById(com.draroren.ag35.remotekey.discover.R.id.checkin_signin_calendarview);
        List<Integer> marked = ReflectionHelpers.getField(signins, "checkedSignDays");
        int firstDayOffset = ReflectionHelpers.getField(signins, "firstDayOffset");
        // The expected mark uses the grid's cell formula: with an offset of 2 and today being the
        // 15th, it is 2 + 15 - 1 = 16. Because the test reads the real clock, the expected cell
        // changes from day to day.
        assertEquals(java.util.Collections.singletonList(firstDayOffset + DateUtils.getDayOfMonth(new java.util.Date()) - 1), marked);
    }

    @Test
    public void olderScreensShowTheSignInsThePointsPageAndTheMall() {
        backend.signUp(PHONE, "secret3");
        DataManager data = DataManager.getInstance(null);
        Map<String, String> signIn = new HashMap<>();
        signIn.put("userId", data.getUserId());
        signIn.put("appId", data.getAppId());
        // The request map carries the user id and app id from DataManager. blockingFirst waits for
        // the first result, so the sign-in exists before the calendar screen asks for it.
        data.fetchPlaylistStream(signIn).blockingFirst();

        CheckinSigninCalendarActivity calendar = Robolectric.buildActivity(CheckinSigninCalendarActivity.class).setup().get();
        phone.waitFor(() -> "1".equals(text(calendar, R.id.checkin_continuous_signin_month_number)), 5000);
        assertEquals("1", text(calendar, R.id.checkin_continuous_signin_number));
        calendar.findViewById(R.id.checkin_my_point).performClick();
        Intent points = shadowOf(calendar).getNextStartedActivity();
        String url = points.getStringExtra("url");
        // The URL doubles as the failure message. The check needs the global token inside it,
        // followed by a serviceToken parameter.
        assertTrue(url, url.contains("/vfun_h5/integral_flow.html?token=" + data.getGlobalToken() + "&serviceToken="));

        // The started intent is fed straight to the web screen, which must load exactly that URL
        // and show the expected title.
        CheckinwebActivity page = Robolectric.buildActivity(CheckinwebActivity.class, points).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("积分", text(page, R.id.tvTitle));

        Bundle tokens = new Bundle();
        tokens.putString("token", "t1");
        tokens.putString("headImageUrl", "http://img.example/a.png");
        Intent mallIntent = new Intent(phone.app, CheckinMallActivity.class).putExtra("bundle", tokens);
        ActivityController<CheckinMallActivity> mallScreen = Robolectric.buildActivity(CheckinMallActivity.class, mallIntent).setup();
        CheckinMallActivity mall = mallScreen.get();
        FrameLayout frame = mall.findViewById(R.id.checkin_mall_ll);
        // The mall's WebView is taken as the last child of its frame.
        WebView web = (WebView) frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(
                "/vfun_h5/index.html?token=t1&serviceToken=&userId=&appId=&headImageUrl=img.example/a.png"));
        // Leaving the mall closes only the mall: the process, and this test, go on.
        mallScreen.pause().stop().destroy();
        assertTrue(mall.isDestroyed());
    }

    @Test
    public void punchDialogFromTheRouterClocksInWithinRangeAndTheRecordsShowIt() {
        backend.signUp(PHONE, "secret3");
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(32.3597);
        fix.setLongitude(119.4169);
        fix.setAccuracy(10);
        fix.setAddress("江苏省扬州市广陵区文昌中路318号");
        // The mock fix is set statically, so the finally block clears it even when an assertion
        // fails.
        AMapLocationClient.setMockLocation(fix);
        try {
            FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            new RouterCheckinImpl().punchIn(home);
            // punchIn shows the dialog under the tag CheckinClockFragment, and this first wait
            // covers the fragment transaction.
            phone.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CheckinClockFragment") != null, 2000);
            ClockInDialog dialog = (ClockInDialog) home.getSupportFragmentManager().findFragmentByTag("CheckinClockFragment");
            // The address label must show the in-range text, which ends with only the trailing
            // part of the mock address, 文昌中路318号.
            phone.waitFor(() -> dialog.getDialog() != null && ((TextView) dialog.getDialog().findViewById(R.id.checkin_clock_address))
                    .getText().toString().equals("已进入考勤范围：文昌中路318号"), 5000);
            dialog.getDialog().findViewById(R.id.checkin_home_clock_icon).performClick();
            // Tapping the clock icon sends the punch. The wait ends when the count label shows the
            // expected text.
            phone.waitFor(() -> "今天第1个打卡".equals(((TextView) dialog.getDialog().findViewById(R.id.checkin_clock_number)).getText().toString()), 5000);

            ClockInActivity records = Robolectric.buildActivity(ClockInActivity.class).setup().get();
            CalendarView clocks = records.findViewById(com.draroren.ag35.remotekey.discover.R.id.checkin_clock_calendarview);
            // The clock calendar fills in after its own request returns, so the wait is on its
            // marked-days list rather than on a fixed delay.
            phone.waitFor(() -> !((List<?>) ReflectionHelpers.getField(clocks, "checkedClockDays")).isEmpty(), 5000);
            assertEquals("文昌中路318号", text(records, com.draroren.ag35.remotekey.discover.R.id.checkin_main_location));
        } finally {
            AMapLocationClient.setMockLocation(null);
        }
    }
}
