/*
 * Collects two kinds of analytics, user action events and GPS points, and posts them as JSON to a
 * behavior or a GPS endpoint, each resolved through DataManager.serverUrl. Every added user event
 * starts an upload, on a new thread, of all user events not yet confirmed; once the server answers
 * with code 1, those exact objects are removed on the main looper. GPS points are filtered, queued
 * in a synchronized list and uploaded through a GpsUploadTask when a closing point arrives or the
 * queue grows past eleven; on success the task removes the counted points from the front of the
 * queue. Both payloads are a one-element JSON array whose object carries user, device, source and
 * product fields plus the event list.
 */
package com.draroren.carassist.bt.analytics.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draroren.carassist.bt.profile.BuildConfig;
import com.draroren.net.http.HttpUtils;

public class UploadManager {
    private static final String TAG = UploadManager.class.getSimpleName();

    /**
     * These are static, so useDebugUrls rewrites them for the whole process: once any instance is
     * built in a debug build, every instance uses the alternate endpoints.
     */
    private static String behaviorUploadUrl = "http://upload-server.example:1888/upload/behavior";
    private static String gpsUploadUrl = "http://upload-server.example:1888/upload/gps";

    // Points are added on the main thread and removed by the upload task once sent.
    private List<GpsEvent> gpsEvents = Collections.synchronizedList(new ArrayList<GpsEvent>());
    /**
     * A plain list that is touched from two threads. addUserEvent adds and buildUserEventJson
     * reads on the caller's thread, while confirmed removals are posted to the main looper.
     */
    private List<UserEvent> userEvents;

    private Context context;
    private String userId;
    private String deviceId;
    /**
     * Both JSON builders copy source and the two product fields into every upload header.
     */
    private int source;
    private String productId;
    private String productName;

    UploadCallback callback;
    boolean flushPending = false;

    /**
     * context must be assigned before loadUserId and loadDeviceId, because both read DataManager
     * through it.
     */
    public UploadManager(Context context) {
        this.context = context;
        useDebugUrls();
        this.userId = loadUserId();
        this.deviceId = loadDeviceId();
        this.source = 1;
        this.productId = "";
        this.productName = "";
        this.userEvents = new ArrayList<UserEvent>();
    }

    private void useDebugUrls() {
        if (BuildConfig.DEBUG) {
            behaviorUploadUrl = "http://upload-server.example:1999/upload/behavior";
            gpsUploadUrl = "http://upload-server.example:1999/upload/gps";
        }
        Log.d(TAG, "[initUploadUrl] Debug=" + BuildConfig.DEBUG);
    }

    /**
     * Each call uploads every unconfirmed event, so an event whose earlier upload has not yet been
     * confirmed is sent again with this one.
     */
    public void addUserEvent(UserEvent event) {
        Log.d(TAG, "[addUserEvent] UserEventListSize="+userEvents.size()+" event="+event);
        userEvents.add(event);
        if (userEvents.size() >=1) {
            uploadUserEvents();
        }
    }


    /**
     * The "0.0" text match catches only positive zero. For example, a point at (0.0, 116.3) with
     * status "DOING" is dropped, while the same point with "finish" is kept as "END" with speed 0.
     * status is read here for every point, so setStatus or setDetails must be called before
     * adding.
     */
    public void addGpsEvent(GpsEvent event) {
        if (String.valueOf(event.getLon()).equals("0.0") || String.valueOf(event.getLat()).equals("0.0")) {
            // a point without a position is only kept when it carries a terminal status
            if (event.status.equals("restart") || event.status.equals("StopByUser") || event.status.equals("finish")) {
                if(event.status.equals("StopByUser") || event.status.equals("finish")) {
                    event.status = "END";
                }
                event.speed = 0;
            } else {
                return;
            }
        }

        gpsEvents.add(event);
        // A closing point starts an upload of everything queued so far.
        if (event.status.equals("END") || event.status.equals("restart")) {
            flushPending = true;

            int size = gpsEvents.size();
            Log.d(TAG, "11 [addGpsEvent] GpsEventListSize="+size+" event="+event);
            sendGpsEvents(gpsEvents.subList(0, size));
        } else {
            // size - 1 > 10 holds from 12 queued points on. Each later add while the queue still
            // holds 12 or more, for example before an earlier upload has removed its points,
            // starts another upload.
            if ((gpsEvents.size()-1) > 10) {
                flushPending = true;
                Log.d(TAG, "22 [addGpsEvent] GpsEventListSize="+gpsEvents.size()+" event="+event);
                sendGpsEvents(gpsEvents.subList(0, 10));
            }
        }
    }
    public void sendGpsEvents(List<GpsEvent> gpsEvents) {
        // execute queues the task on AsyncTask's serial executor, so GPS uploads run one after
        // another on a background thread.
        String url = com.draroren.ag35.remotekey.base.data.DataManager.serverUrl(gpsUploadUrl);
        new GpsUploadTask(url).execute(this.gpsEvents);
    }



    /**
     * Returns true only when the body parses as a JSON object whose "code" is 1. A null or empty
     * body, non-JSON text or a missing code all give false; for example, {"code":0} is rejected.
     */
    private boolean isSuccessResponse(String response) {
        if (TextUtils.isEmpty(response))
            return false;

        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            if ( code == 1) {
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * This is an inner class, so it reads the outer user and device fields and removes points
     * directly from the outer queue.
     */
    public class GpsUploadTask extends AsyncTask<List<GpsEvent>, Integer, UploadResult >{
        String url;
        public GpsUploadTask(String url) {
            this.url = url;
        }

        @Override
        protected UploadResult  doInBackground(List<GpsEvent>... params) {
            return buildAndSendGps(params);
        }

        /**
         * With fewer than two points, the method returns a failed result without posting and
         * leaves the queue unchanged. The closing-point edits below change the queued objects
         * themselves, because the list holds references to them.
         */
        protected UploadResult  buildAndSendGps(List<GpsEvent>... params) {
            int resultSize = 0;
            int paramsSize = params[0].size();
            UploadResult result = new UploadResult ();
            try {
                JSONArray paramJson = new JSONArray();
                JSONObject json = new JSONObject();
                    json.put("user_id", userId);
                    json.put("device_id", deviceId);
                    json.put("source", String.valueOf(source));
                    json.put("product_id", productId);
                    json.put("product_name", productName);
                    JSONArray gpss = new JSONArray();
                if (params[0].size() <= 1) {
                    result.message = "";
                    result.success = false;
                    result.summary = "";
                    return result;
                }
                // a closing point takes the position of the moving point before it, otherwise it is not sent
                if (params[0].get(params[0].size() - 1).status.equals("END") || params[0].get(params[0].size() - 1).status.equals("restart")) {
                    // Example: for [START, DOING at (30.1, 120.2), END at (0, 0)], END takes
                    // (30.1, 120.2) and the DOING distance, and all three are sent. If the point
                    // before the closing one is neither DOING nor START, the closing point is left
                    // out of the loop. paramsSize still counts it, though, so a successful upload
                    // removes it from the queue as well.
                    if (params[0].get(params[0].size() - 1).status.equals("restart")) {
                        params[0].get(params[0].size() - 1).status="RESTART";
                    }
                    if (params[0].get(params[0].size() - 2).status.equals("DOING") || params[0].get(params[0].size() - 2).status.equals("START")) {
                        params[0].get(params[0].size() - 1).lat = params[0].get(params[0].size() - 2).lat;
                        params[0].get(params[0].size() - 1).lon = params[0].get(params[0].size() - 2).lon;
                        params[0].get(params[0].size() - 1).distance = params[0].get(params[0].size() - 2).distance;
                        resultSize = paramsSize;
                    } else {
                        resultSize = paramsSize - 1;
                    }
                } else {
                    resultSize = paramsSize;
                }
                int start = 0;
                int restart = 0;
                int doing = 0;
                int othres = 0;
                // Points whose latitude or longitude is still zero are skipped. Points without
                // details send only position and time. Detailed points also send status, speed,
                // distance, totalMile and nav_id, and are tallied by status.
                for(int gpsIndex = 0; gpsIndex <resultSize; gpsIndex ++) {
                    GpsEvent gpsEvent = params[0].get(gpsIndex);
                    JSONObject gps = new JSONObject();
                    if (!String.valueOf(gpsEvent.getLon()).equals("0.0") && !String.valueOf(gpsEvent.getLat()).equals("0.0")) {
                        gps.put("lon", String.valueOf(gpsEvent.getLon()));
                        gps.put("lat", String.valueOf(gpsEvent.getLat()));
                        gps.put("send_time", String.valueOf(gpsEvent.getTime()));
                        if (gpsEvent.hasDetails) {
                            gps.put("status", gpsEvent.status);
                            gps.put("speed", String.valueOf(gpsEvent.speed));
                            gps.put("distance", String.valueOf(gpsEvent.distance));
                            gps.put("totalMile", String.valueOf(gpsEvent.totalMile));
                            gps.put("nav_id", String.valueOf(gpsEvent.navId));

                            if (gpsEvent.status.equals("START")) {
                                start ++;
                            } else if (gpsEvent.status.equals("DOING")) {
                                    doing ++;
                            }  else if (gpsEvent.status.equals("RESTART")) {
                                    restart ++;
                            }else {
                                    othres ++;
                            }
                        }
                        gpss.put(gps);
                    }

                }
                result.summary = "" + start + ""+restart+""+doing+""+ othres;
                json.put("gps_list", gpss);
                paramJson.put(json);
                Log.d(TAG, "[getGpsJson] json="+paramJson.toString());
                 String gpsJson = paramJson.toString();
                Log.d("", gpsJson);
                boolean flag = false;
                try {
                    String response = HttpUtils.postGpsEvents(url, gpsJson);
                    flag = isSuccessResponse(response);
                    Log.d(TAG, "[manualUpload] flag="+flag+""+response);

                    if (flag) {
                        // Points added during the upload are appended at the end, so removing
                        // paramsSize entries from index 0 removes only the counted points and
                        // leaves the new ones queued.
                        for(int i = 0; i <paramsSize; i ++) {
                            gpsEvents.remove(0);
                        }
                    } else {
                        result.message = response.substring(response.indexOf("\"message\":"));
                    }
                } catch (Exception err) {
                    Log.e(TAG, "[manualUpload] err="+err.toString());
                    result.message = err.toString();
                }
                result.success = flag;

            } catch (Exception err) {
                Log.e(TAG, "[getGpsJson] it's happen error. err="+err.toString());
                result.summary = ""+err.toString();
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(UploadResult  result) {
            handleResult(result);
        }

        protected void handleResult(UploadResult result) {
            super.onPostExecute(result);
        }
    }



    /**
     * The JSON and the snapshot are both taken on the calling thread before the worker starts, so
     * they describe the same events. The network call runs on a separate thread because Android
     * forbids network I/O on the main thread.
     */
    public void uploadUserEvents() {
        final String url = com.draroren.ag35.remotekey.base.data.DataManager.serverUrl(behaviorUploadUrl);
        final String json = buildUserEventJson();
        // The events in this json; only they are removed once it is sent.
        final List<UserEvent> sentEvents = new ArrayList<UserEvent>(userEvents);
        Log.i(TAG, "[manualUploadUserEvent] url="+url+"json="+json);
        new Thread(){
            @Override
            public void run() {
                try {
                    String response = HttpUtils.postUserEvents(url, json);
                    boolean flag = isSuccessResponse(response);
                    Log.d(TAG, "[manualUploadUserEvent] flag="+flag+""+response);
                    if (flag) {
                        // On the main looper, where events are added.
                        new Handler(Looper.getMainLooper()).post(() -> userEvents.removeAll(sentEvents));
                    }
                } catch (Exception err) {
                    Log.e(TAG, "[manualUploadUserEvent] err="+err.toString());
                }
            }
        }.start();
    }

    /**
     * Serializes every queued user event, including its details as item_name/item_value pairs. Any
     * exception makes the method return null instead of partial JSON.
     */
    private String buildUserEventJson() {
        JSONArray paramJson = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("device_id", deviceId);
            json.put("source", String.valueOf(source));
            json.put("product_id", productId);
            json.put("product_name", productName);
            JSONArray publicUserPathBigDataList = new JSONArray();
            for(UserEvent event : userEvents){
                JSONObject eventJson = new JSONObject();
                eventJson.put("module_id", event.getModuleId());
                eventJson.put("", event.getEventId());
                eventJson.put("evt_touch_type", event.getTouchType());
                eventJson.put("send_time", String.valueOf(event.getTimestamp()));
                JSONArray pairs = new JSONArray();
                for (Pair<String,String> detail : event.getDetails()) {
                    JSONObject pair = new JSONObject();
                    pair.put("item_name", detail.first);
                    pair.put("item_value", detail.second);
                    pairs.put(pair);
                }
                eventJson.put("evt_detail_list", pairs);
                publicUserPathBigDataList.put(eventJson);
            }
            json.put("", publicUserPathBigDataList);
            paramJson.put(json);
        }
        catch (Exception err) {
            Log.e(TAG, "[getUserJson] it's happen error. err="+err.toString());
            return null;
        }
        Log.d(TAG, "[getUserJson] json="+paramJson.toString());
        return paramJson.toString();
    }


    /**
     * Read once in the constructor; later changes in DataManager do not reach this instance.
     */
    private String loadUserId() {

        return  com.draroren.ag35.remotekey.base.data.DataManager.getInstance(context).getUserId();
    }

    private String loadDeviceId() {

        return  com.draroren.ag35.remotekey.base.data.DataManager.getInstance(context).getDeviceSn();
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public interface UploadCallback {
        void onResponse(String response);

        void onFailure(int errorCode, String errorMsg);
    }

    /**
     * Outcome of one GPS upload. success is true only when isSuccessResponse accepted the
     * response, and message holds the exception text when posting threw.
     */
    public static class UploadResult {
        public String message;
        public String summary;
        boolean success;
    }

    /**
     * time is captured at construction in milliseconds since the epoch and sent as send_time, not
     * the time of upload. status stays null until setStatus or setDetails is called.
     */
    public static class GpsEvent {
        private double lat;
        private double lon;
        private long time = System.currentTimeMillis();
        private String status;
        private int speed;
        private int distance;
        private int totalMile;
        private String navId;

        private boolean hasDetails = false;

        public GpsEvent(double latitude, double longitude) {
            this.lat = latitude;
            this.lon = longitude;
        }

        public void setStatus(String s) {
            this.status = s;
        }

        /**
         * This is the only place that sets hasDetails. Without it, an upload sends only position
         * and time, and toString omits the detail fields.
         */
        public void setDetails(int speed, int distance, int totalMile, String status, String navId) {
            this.hasDetails = true;
            this.speed = speed;
            this.distance = distance;
            this.totalMile = totalMile;
            this.status = status;
            this.navId = navId;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public long getTime() {
            return time;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("sendTime="+time);
            sb.append(" lat="+lat);
            sb.append(" lon="+lon);
            if (hasDetails) {
                sb.append(" status="+status);
                sb.append(" speed="+speed);
                sb.append(" remainDistance="+distance);
                sb.append(" totalDistance="+totalMile);
                sb.append(" navId="+navId);
            }
            return sb.toString();
        }
    }

    /**
     * The setters return this for chaining. timestamp is fixed at construction, and because equals
     * is not overridden, uploadUserEvents removes events by identity.
     */
    public static class UserEvent {
        private String moduleId;
        private String eventId;
        private String touchType;
        private long timestamp = System.currentTimeMillis();
        private List<Pair<String,String>> details = new ArrayList<Pair<String, String>>();

        public long getTimestamp() {
            return timestamp;
        }

        public UserEvent setModuleId(String moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        public String getModuleId() {
            return moduleId;
        }

        public UserEvent setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public String getEventId() {
            return eventId;
        }

        public UserEvent setTouchType(String touchType) {
            this.touchType = touchType;
            return this;
        }

        public String getTouchType() {
            return touchType;
        }

        /**
         * Nulls become empty strings, so the JSON never receives a null item value. Repeated keys
         * are all kept in insertion order.
         */
        public UserEvent addDetail(String key, String value) {
            if (key == null)
                key = "";

            if (value == null)
                value = "";

            Pair<String,String> pair = new Pair<String, String>(key, value);
            details.add(pair);
            return this;
        }

        /**
         * Returns the internal list itself, so changes made by a caller change this event.
         */
        public List<Pair<String,String>> getDetails() {
            return details;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("moudleId="+moduleId);
            sb.append(" eventId="+eventId);
            sb.append(" evtTouchType="+touchType);
            sb.append(" sendTime="+timestamp);
            for (Pair<String,String> detail : details) {
                sb.append(" key="+detail.first + " value="+detail.second);
            }
            return sb.toString();
        }
    }
}
