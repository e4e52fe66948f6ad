/*
 * Reads a coordinate pair and an update type from a broadcast intent and routes it to subclass
 * hooks for home, company or both. Subclasses decide what each update means; this class only
 * checks the values and dispatches them.
 */
package com.draroren.carassist.bt.nav.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.maps.model.LatLng;

/**
 * 接收位置更新的广播
 */
public abstract class BasePositionReceiver extends BroadcastReceiver {

    private static final String TAG = BasePositionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which the check below rejects.
        double latitude = intent.getDoubleExtra("latitude", -1);
        double longitude = intent.getDoubleExtra("longitude", -1);
        String updateType = intent.getStringExtra("updateType");

        Log.d(TAG, "[onReceive] latitude=" + latitude + " longitude=" + longitude + " updateType=" + updateType);

        // Any negative latitude or longitude is dropped along with the -1 default, as is a missing
        // update type, so no hook runs.
        if (latitude < 0 || longitude < 0 || null == updateType) {
            return;
        }

        LatLng latlng = new LatLng(latitude, longitude);
        switch (updateType) {
            case "home":
                onHomeUpdate(latlng);
                break;
            case "company":
                onCompanyUpdate(latlng);
                break;
            // "all" fires both hooks with the same coordinate, home first; unknown types are
            // ignored.
            case "all":
                onHomeUpdate(latlng);
                onCompanyUpdate(latlng);
                break;
            default:
                break;
        }
    }

    protected abstract void onHomeUpdate(LatLng latLng);

    protected abstract void onCompanyUpdate(LatLng latLng);
}
