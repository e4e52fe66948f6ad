/*
 * Keeps a location helper running on a timed cycle: it starts the helper on creation, and each
 * callback stops the helper and posts a restart five minutes later. Each callback produces at most
 * one fix per period, and successful fixes go to the listeners in the service's list. The handler
 * and helper fields are shared between the callback, the delayed restart and onUnbind. Unbinding
 * clears both, which ends the cycle.
 */
package com.draroren.carassist.bt.nav.map;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.draroren.carassist.bt.analytics.upload.UploadManager;

import java.util.ArrayList;
import java.util.List;

public class LocationService extends Service {
    private static final String TAG = LocationService.class.getSimpleName();
    /**
     * LocationBinder declares no members, so a bound client receives only an opaque handle.
     */
    private final IBinder binder = new LocationBinder();
    private LocationHelper locationHelper;
    private Handler handler;
    private AMapLocationListener locationListener;
    private UploadManager gpsUploader;

    /**
     * Receives successful fixes; created in initLocation, so the null checks below cover calls
     * made before onCreate.
     */
    private List<AMapLocationListener> listeners;

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "[onBind]");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "[onUnbind]");
        // With handler null, scheduleLocationRestart posts nothing; a restart already posted still
        // runs but finds locationHelper null and does nothing.
        if (handler != null) {
            handler = null;
        }
        if (locationHelper != null) {
            // The listener is detached before stop and destroy so no late callback reaches this
            // service.
            locationHelper.setListener(null);
            locationHelper.stop();
            locationHelper.destroy();
            locationHelper = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "[onCreate]");
        super.onCreate();
        initLocation();
    }

    private void initLocation() {
        handler = new Handler();
        listeners = new ArrayList<AMapLocationListener>();
        locationHelper = new LocationHelper(this);
        // The restart is scheduled before the error check, so a failed fix also retries after
        // PERIOD_MS; stopping the helper at the end limits each cycle to one fix.
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                Log.d(TAG, "[onLocationChanged] aMapLocation=" + aMapLocation);
                scheduleLocationRestart();
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    uploadGpsEvent(aMapLocation);
                    notifyListeners(aMapLocation);
                }
                locationHelper.stop();
            }
        };
        locationHelper.setListener(locationListener);
        locationHelper.start();
        gpsUploader = new UploadManager(this);
    }

    private void uploadGpsEvent(AMapLocation aMapLocation) {
        Log.d(TAG, "[uploaderGpsEvent] aMapLocation=" + aMapLocation);
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, the five-minute gap between a callback and the next start.
     */
    private final static long PERIOD_MS = 5 * 60 * 1000;

    private void scheduleLocationRestart() {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (locationHelper != null) {
                    locationHelper.start();
                }
            }
        }, PERIOD_MS);
    }

    private void notifyListeners(AMapLocation aMapLocation) {
        if (listeners == null) {
            return;
        }
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(aMapLocation);
        }
    }

    public void removeListener(AMapLocationListener lis) {
        if (listeners == null) {
            return;
        }
        listeners.remove(lis);
    }

    public class LocationBinder extends Binder {
    }
}
