/*
 * Sends navigation progress as GPS events through one UploadManager, tagging each event with a
 * status and a session id. Callers pass position and route figures to upload. An empty status
 * becomes a start or an in-progress status, depending on whether the upload clock is running.
 * stopUpload sends a closing event with no coordinates. doUpload drops in-progress events that
 * come less than a second apart, then uses the status to restart, keep or clear the clock before
 * queuing the event. The static lastUploadTime holds that clock, and a value of -1 means no
 * session is running.
 */
package com.draroren.carassist.bt.nav.route;

import android.content.Context;
import android.util.Log;

import com.draroren.carassist.bt.analytics.upload.UploadManager;

public class NavInfoUploader {

    private static final String TAG = NavInfoUploader.class.getSimpleName();
    private UploadManager client;

    public static class NavUploadInfo {
        public double latitude;
        public double longitude;

        public int navType;
        public int distance;
        public int duration;
        public String status;
    }

    private static NavInfoUploader instance;
    private String sessionId;
    /**
     * Package-visible and set through setListener. It is called before the throttle check, so
     * events that are later dropped still produce a notification.
     */
    StatusListener listener;
    private int navType;

    /**
     * Holds -1 when no session is running; otherwise it holds the millisecond time of the last
     * upload that kept the session going.
     */
    public static long lastUploadTime;

    private NavInfoUploader(Context context) {
        this.client = new UploadManager(context);
        this.client.setCallback(new UploadManager.UploadCallback() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        resetState();
    }

    private void resetState() {
        lastUploadTime = -1;
        navType = 0;
    }

    /**
     * The context from the first call builds the single instance; contexts passed later are
     * ignored.
     */
    public static synchronized NavInfoUploader getInstance(Context context) {
        if (null == instance) {
            instance = new NavInfoUploader(context);
        }
        return instance;
    }

    private String createSessionId() {
        return String.valueOf(System.currentTimeMillis());
    }


    public void stopUpload(String status) {
        Log.v(TAG, "[stopUploadNavInfo]  " + status);
        // Only status and navType are set, so latitude, longitude, distance and duration stay at
        // zero.
        NavUploadInfo navUploadInfo = new NavUploadInfo();
        navUploadInfo.status = status;
        navUploadInfo.navType = navType;
        doUpload(navUploadInfo);
    }


    public void upload(NavUploadInfo info) {
        if (null == info) return;
        navType = info.navType;
        // A status supplied by the caller passes through unchanged; only a null or empty one is
        // derived. With no session running, a new session id is taken from the current time and
        // START is used; otherwise DOING is used. sessionId stays null until the first such START.
        if (info.status == null || info.status.equals("")) {
            if (lastUploadTime == -1) {
                this.sessionId = createSessionId();
                info.status = "START";
            } else {
                info.status = "DOING";
            }
        }
        doUpload(info);
    }

    private void doUpload(NavUploadInfo info) {
        if (null == info) return;
        Log.d("PNav2", "\u72b6\u6001\uff1a" + info.status + "|" + info.distance + "|" + String.valueOf(info.latitude) + "|" + String.valueOf(info.longitude));
        if (null != listener)
            listener.onStatus("\u72b6\u6001\uff1a" + String.valueOf(info.latitude));
        // Only DOING events with the clock running are throttled. Elapsed milliseconds are divided
        // by 1000 as integers, so 999 ms gives 0 and the event is dropped, while 1000 ms gives 1
        // and it is sent.
        if (lastUploadTime != -1 && info.status.equals("DOING")) {
            if ((System.currentTimeMillis() - lastUploadTime) / 1000 < 1) {
                Log.v(TAG, "[uploadNavInfo] upload elapse is less than MIN_UPLOAD_INTERVAL[1s]");
                return;
            }
        }
        UploadManager.GpsEvent gpsEvent = new UploadManager.GpsEvent(info.latitude, info.longitude);
        String status = info.status;
        // An END event always carries zero distance and zero duration, whatever the caller filled
        // in.
        if (info.status.equals("END")) {
            gpsEvent.setDetails(0, 0, navType, status, sessionId);
        } else {
            gpsEvent.setDetails(info.distance, info.duration, navType, status, sessionId);
        }
        Log.d(TAG, "[uploadNavInfo] mLastUploadTime=" + lastUploadTime + " gpsEvent=" + gpsEvent.toString());

        // 只有“开始的时候经纬度不为0” 和“导航中状态”才会更新“上次上传”的时间点
        if (info.status.equals("START") && !String.valueOf(info.latitude).equals("0.0") && !String.valueOf(info.longitude).equals("0.0") || info.status.equals("DOING")) {
            // Branch trace: START with both coordinates non-zero, or DOING, sets the clock here. A
            // restart status is handled just below. Any other status, END included, reaches
            // resetState. The exception is START with a zero coordinate, which changes nothing, so
            // the next empty-status call creates a new session id again.
            lastUploadTime = System.currentTimeMillis();

        } else if (info.status.equals("restart")) {
            // 未在导航中时标记为用户主动停止
            if (lastUploadTime == -1) {
                // A restart that arrives with no session running is sent as StopByUser; with a
                // session running it only refreshes the clock.
                gpsEvent.setStatus("StopByUser");
            } else {
                lastUploadTime = System.currentTimeMillis();
            }
        } else if (!info.status.equals("START") || !String.valueOf(info.latitude).equals("0.0") && !String.valueOf(info.longitude).equals("0.0")) {
            // 重置上传状态
            resetState();
        }
        // Every event that got past the throttle is queued, whichever state branch ran above.
        client.addGpsEvent(gpsEvent);
    }

    public interface StatusListener {
        void onStatus(String s);
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

}
