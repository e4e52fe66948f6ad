/*
 * Holds one AMap location client for the whole app, set to return an address with each fix. The
 * client's own listener is registered once and forwards each fix to whichever callback is set at
 * the moment. Callers set a callback, then start location, and clear the callback or stop location
 * when done.
 */
package com.draroren.ag35.remotekey.map.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The app-wide location client: fixes with address go to the one callback set, until it is
 * cleared or location is stopped.
 */
public class LocationHelper {
    /**
     * The one shared helper, created by the first getInstance call.
     */
    private static LocationHelper instance;

    private final AMapLocationClient client;
    private AMapLocationListener callback;

    private LocationHelper(Context context) {
        // Uses the application context, so the long-lived client keeps no reference to the screen
        // that first asked for it.
        client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // With no callback set, fixes are dropped. clearCallback therefore silences
                // results while the client keeps locating until stopLocation.
                if (callback != null) {
                    callback.onLocationChanged(location);
                }
            }
        });
    }

    /**
     * Synchronized so that two first calls cannot build two clients. The context is used only on
     * the first call, and later contexts are ignored.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    /**
     * Replaces any earlier callback, so only one listener gets fixes at a time.
     */
    public void setCallback(AMapLocationListener callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    public void startLocation() {
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }
}
