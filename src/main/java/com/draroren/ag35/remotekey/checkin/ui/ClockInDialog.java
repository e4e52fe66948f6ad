/*
 * Shows a clock-in dialog that first sends downloadTrace for the current year and month and parses
 * the answer for a reminder. A non-empty reminder switches the dialog straight to its clocked-in
 * view. Otherwise a one-shot location fix is taken and its straight-line distance from a fixed
 * coordinate is measured; exportLogs then supplies the allowed range that decides whether the
 * clock button is enabled. Pressing the enabled button sends position, address, user and device to
 * downloadReport, and a Handler routes the result either to the clocked-in view or to a toast and
 * dismissal. Every request is bound to the fragment lifecycle with AutoDispose, and location
 * updates stop on pause.
 */
package com.draroren.ag35.remotekey.checkin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.draroren.ag35.remotekey.base.data.DataManager;
import com.draroren.ag35.remotekey.checkin.R;
import com.draroren.ag35.remotekey.checkin.util.BaseCheckinDialogFragment;
import com.draroren.ag35.remotekey.checkin.util.CheckinLog;
import com.draroren.ag35.remotekey.checkin.util.CheckinToast;
import com.draroren.ag35.remotekey.checkin.util.DateUtils;
import com.draroren.ag35.remotekey.checkin.api.CheckinResponseParser;
import com.draroren.ag35.remotekey.checkin.bean.ClockInfo;
import com.draroren.ag35.remotekey.checkin.bean.QueryClockInfo;
import com.draroren.ag35.remotekey.map.location.LocationHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.uber.autodispose.ObservableSubscribeProxy;

import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 打卡
 */
public class ClockInDialog extends BaseCheckinDialogFragment {
    private static final String TAG = ClockInDialog.class.getSimpleName();
    /**
     * Written by onLocationReceived and sent with the clock request; they hold 0, 0 and an empty
     * address until a fix arrives.
     */
    private double longitude = 0;
    private double latitude = 0;
    private String address = "";
    private View dialogView;
    private ImageView clockIcon;
    private ImageView successIcon;
    private ImageView dismissIcon;
    private ImageView locationIcon;
    private TextView clockText;
    private TextView dateText;
    private TextView timeText;
    private TextView addressText;
    private TextView statusText;
    private TextView numberText;
    private TextView descriptionText;
    private TextView successText;
    /**
     * Straight-line metres between the fix and the fixed coordinate; written in onLocationReceived
     * before checkRange starts the request whose response compares against it.
     */
    float distance;

    /**
     * 创建内容View
     *
     * @return
     */
    @Override
    public View createContentView() {
        // Inflate view to attach dialog
        dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.checkin_frag_clock, null);
        CheckinLog.logDebug(TAG, "onCreateDialogView");
        bindViews();// Find views
        dismissIcon.setOnClickListener(this::onDismissClick);
        dateText.setText(DateUtils.formatCurrentDate("yyyy年MM月dd日"));
        timeText.setText(DateUtils.formatCurrentDate("HH:mm"));
        addressText.setText("正在定位");
        // The clock button starts disabled and half transparent (127 of 255) and becomes active
        // only when handleRangeResponse finds the position in range.
        clockIcon.setEnabled(false);
        clockIcon.setAlpha(127);
        DataManager.getInstance(getActivity()).getDeviceSn();
        String id = DataManager.getInstance(getActivity()).getUserId();
        String appId = DataManager.getInstance(getActivity()).getAppId();
        // Status query for the current year and month, sent as decimal strings; the answer reaches
        // handleClockStatus on the main thread, and any error closes the dialog.
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("appId", appId);
        map.put("year", DateUtils.getCurrentYear() + "");
        map.put("month", DateUtils.getCurrentMonth() + "");
        ((ObservableSubscribeProxy) DataManager.getInstance(getActivity()).downloadTrace(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                .subscribe((Consumer<Response>) this::handleClockStatus, (Consumer<Throwable>) this::onStatusError);
        return dialogView;
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews() {
        // Must run after dialogView is inflated, since every later method writes to these fields.
        clockIcon = (ImageView) dialogView
                .findViewById(R.id.checkin_home_clock_icon);
        successIcon = (ImageView) dialogView
                .findViewById(R.id.checkin_home_clock_success_icon);
        dismissIcon = (ImageView) dialogView
                .findViewById(R.id.checkin_home_clock_dismiss);
        locationIcon = (ImageView) dialogView
                .findViewById(R.id.checkin_home_clock_location);
        clockText = (TextView) dialogView
                .findViewById(R.id.checkin_home_clock);
        dateText = (TextView) dialogView
                .findViewById(R.id.checkin_datecheinese);
        timeText = (TextView) dialogView.findViewById(R.id.checkin_time);
        addressText = (TextView) dialogView
                .findViewById(R.id.checkin_clock_address);
        statusText = (TextView) dialogView
                .findViewById(R.id.checkin_clock_status);
        numberText = (TextView) dialogView
                .findViewById(R.id.checkin_clock_number);
        successText = (TextView) dialogView
                .findViewById(R.id.checkin_clock_success);
        descriptionText = (TextView) dialogView
                .findViewById(R.id.checkin_clock_descripe);
    }

    private void handleClockStatus(Response reponse) throws Exception {
        QueryClockInfo info = CheckinResponseParser.parseQueryClockMonth(reponse);
        // A null or empty reminder starts the location flow; any other reminder shows the
        // clocked-in view with the server's time and reminder and keeps the clock button disabled.
        if (info.getReminder() == null || info.getReminder().equals("")) {
            requestLocation();
        } else {
            clockIcon.setEnabled(false);
            successIcon.setVisibility(View.VISIBLE);
            clockText.setVisibility(View.GONE);
            statusText.setText(String.format("已打卡 %s", info.getTime()));
            numberText.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
            // The status answer carries no rank here, so the rank line is shown blank.
            numberText.setText("");
            descriptionText.setText(info.getReminder());
            addressText.setVisibility(View.GONE);
            locationIcon.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            successText.setVisibility(View.VISIBLE);

        }
    }

    private void onStatusError(Throwable error) throws Exception {
        // A failed status query closes the dialog without any message.
        dismiss();
    }

    private void requestLocation() {
        // The callback is registered before startLocation so the first fix reaches
        // onLocationReceived; the click listener is attached now but receives no clicks while the
        // button stays disabled.
        LocationHelper.getInstance(getActivity())
                .setCallback(this::onLocationReceived);
        LocationHelper.getInstance(getActivity()).startLocation();
        clockIcon.setOnClickListener(this::onClockClick);
    }

    private void onLocationReceived(AMapLocation location) {
        // Location is stopped on the first fix, so each request yields a single position.
        LocationHelper.getInstance(getActivity()).stopLocation();
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        address = location.getAddress();
        // Keeps only the text after the character 区 when it occurs exactly once: "A区B" splits into
        // two parts and becomes "B". "A区" gives one part, because split drops the trailing empty
        // string, and stays unchanged, as does an address with two of them.
        String[] parts = address.split("区");
        if (parts.length == 2) {
            address = parts[1];
        }
        CheckinLog.logDebug(TAG, "longitude=" + longitude + ",latitude=" + latitude + ",address=" + address);
        LatLng latLngA = new LatLng(32.359582, 119.416807);
    LatLng latLngB = new LatLng(latitude, longitude);
        // calculateLineDistance returns metres; the fix's accuracy is truncated to whole metres
        // before the range check.
        distance = AMapUtils.calculateLineDistance(latLngA, latLngB);
        checkRange((int) location.getAccuracy());
    }

    private void onClockClick(View view) {
        // Builds the clock-in request from the last fix and the stored user, app and device
        // identifiers; the answer goes to handleClockResponse and any error to onClockError.
        String sn = DataManager.getInstance(getActivity()).getDeviceSn();
        String id = DataManager.getInstance(getActivity()).getUserId();
        String appId = DataManager.getInstance(getActivity()).getAppId();
        Map<String, String> map = new HashMap<>();
        map.put("userId", id);
        map.put("appId", appId);
        map.put("lng", longitude + "");
        map.put("lat", latitude + "");
        map.put("address", address);
        map.put("deviceId", sn);
        ((ObservableSubscribeProxy) DataManager.getInstance(getActivity()).downloadReport(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                .subscribe((Consumer<Response>) this::handleClockResponse, (Consumer<Throwable>) this::onClockError);
    }

    private void handleClockResponse(Response response) throws Exception {
        CheckinLog.logDebug(TAG, "longitude=" + longitude + ",latitude=" + latitude + ",address=" + address);
        ClockInfo clockInfo = CheckinResponseParser.parseClock(response);
        Message msg = Message.obtain();
        msg.obj = clockInfo;
        // A null parse result counts as code 0, so only code 1 selects MSG_CLOCK_SUCCESS; code 2
        // and a null result both go to MSG_CLOCK_FAIL, the latter with a null obj.
        int code = clockInfo != null ? clockInfo.getCode() : 0;
        if (code == 1) {
            msg.what = MSG_CLOCK_SUCCESS;
        } else {
            msg.what = MSG_CLOCK_FAIL;
        }
        handler.sendMessage(msg);
    }

    private void onClockError(Throwable error) throws Exception {
        // An error sends no ClockInfo, which handleClockMessage shows as the generic connection
        // failure toast.
        handler.sendEmptyMessage(MSG_CLOCK_FAIL);
    }

    private static final int MSG_CLOCK_FAIL = 0;
    private static final int MSG_CLOCK_SUCCESS = 1;

    /**
     * Routes clock results through handleClockMessage; returning false there lets the Handler's
     * own handleMessage run as well.
     */
    private Handler handler = new Handler(this::handleClockMessage);

    private boolean handleClockMessage(Message msg) {
        switch (msg.what) {
            case MSG_CLOCK_FAIL:
                ClockInfo clockInfo = (ClockInfo) msg.obj;
                if (clockInfo != null) {
                    CheckinLog.logDebug(TAG,
                            "MSG_CLOCK_FAIL code=" + clockInfo.getCode()
                                    + ",msg=" + clockInfo.getMsg());
                    // The toast and dismissal happen only while the fragment is resumed; a result
                    // arriving while paused is only logged and the dialog stays open.
                    if (isResumed()) {
                        CheckinToast.showToast(getActivity(),
                                "" + clockInfo.getMsg());
                        dismiss();
                    }
                } else {
                    if (isResumed()) {
                        CheckinToast.showToast(getActivity(), "网络连接失败，请再次尝试");
                        dismiss();
                    }
                }
                break;
            case MSG_CLOCK_SUCCESS:
                ClockInfo clockInfoSuccess = (ClockInfo) msg.obj;
                CheckinLog.logDebug(TAG,
                        "MSG_CLOCK_SUCCESS code=" + clockInfoSuccess.getCode()
                                + ",msg=" + clockInfoSuccess.getMsg());
                // The success view is built only while the fragment is attached, because the rank
                // text needs getString and the update is posted through the activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clockIcon.setEnabled(false);
                            successIcon.setVisibility(View.VISIBLE);
                            clockText.setVisibility(View.GONE);
                            statusText
                                    .setText(String.format("已打卡 %s",
                                            clockInfoSuccess.getClockTime()));
                            numberText.setVisibility(View.VISIBLE);
                            descriptionText.setVisibility(View.VISIBLE);
                            // The rank is inserted into the checkin_clock_ranknum string resource
                            // with String.format.
                            numberText
                                    .setText(String.format(
                                            getString(
                                                    R.string.checkin_clock_ranknum),
                                            clockInfoSuccess.getRank()));
                            descriptionText
                                    .setText(clockInfoSuccess.getReminder());
                            addressText.setVisibility(View.GONE);
                            locationIcon.setVisibility(View.GONE);
                            timeText.setVisibility(View.GONE);
                            successText.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping location and clearing the callback keeps a fix that arrives after pause from
        // reaching this dialog.
        LocationHelper.getInstance(getActivity()).stopLocation();
        LocationHelper.getInstance(getActivity()).clearCallback();
    }


    public void checkRange(int accuracy) {
        // Fetches the allowed range from exportLogs; the fix's accuracy is carried along to
        // handleRangeResponse, and a request error only changes the address line.
        CheckinLog.logDebug("赵", accuracy + "");
            DataManager.getInstance(getActivity()).exportLogs()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(response -> handleRangeResponse(accuracy,response), throwable -> onRangeError(throwable));


    }

    private void onRangeError(Throwable throwable) throws Exception {
        addressText.setText("获取考勤范围失败");
    }

    private void handleRangeResponse(int accuracy,Response response) throws Exception {
        // The body is read once as a string and then parsed as JSON.
        String result = ((ResponseBody) response.body()).string();
        CheckinLog.logDebug("赵", result);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // getString and getJSONObject throw when a key is missing, and parseFloat throws
                // on a non-numeric range; each of these lands in the catch and shows the range
                // failure text.
                String code = jsonObject.getString("code");
                String msg = jsonObject.getString("msg");
                if (code.equals("1")) {
                    JSONObject object = jsonObject.getJSONObject("datas");
                    String range = object.getString("rangeNum");
                    float ff = Float.parseFloat(range);
                    // The accuracy widens the allowed area. With rangeNum 300, a distance of 320
                    // and an accuracy of 30, 300 >= 290 enables the button; an accuracy of 10
                    // gives 300 >= 310, which is false, so the out-of-range text is shown.
                    if (ff >= distance - accuracy){
                        clockIcon.setEnabled(true);
                        clockIcon.setAlpha(255);
                    addressText.setText(String.format("已进入考勤范围：%s", address));
                }
                else
                    addressText.setText(String.format("超出考勤范围：%s", address));
                } else {
                    // Any code other than "1" shows the server's msg on the address line and
                    // leaves the button disabled.
                    addressText.setText(msg);
                }
            }
             catch (Exception e) {
                e.printStackTrace();
                CheckinLog.logDebug("赵", "checkinSigninInit: error");
                addressText.setText("获取考勤范围失败");
            }
    }

}
