/*
 * A started service that takes one location fix and passes it to the voice navigation component.
 * Each start creates a new LocationHelper, registers a listener and starts locating. The first
 * callback stops locating and stops the service whether or not it succeeded, so each start
 * delivers at most one navigation request.
 */
package com.draroren.carassist.bt.nav.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.draroren.carassist.bt.nav.map.LocationHelper;
import com.draroren.carassist.bt.voice.VoiceManager;

public class MyLocationService extends Service {
    private final String tag="MyLocationService";

    public MyLocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final LocationHelper locationHelper = new LocationHelper(this);
        locationHelper.setListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a non-null location with error code 0 counts as success; any other result
                // ends the service without a navigation request.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    String logMsg = "定位成功. city=" + aMapLocation.getCity();
                    logMsg += " 定位类型" + aMapLocation.getLocationType();
                    logMsg += " 提供者" + aMapLocation.getProvider();
                    logMsg += " 地址:" + aMapLocation.getAddress();
                    Log.v(tag, logMsg);
                    //关闭定位
                    locationHelper.stop();
                    // Hands latitude, longitude, address, city and the current time in
                    // milliseconds to the voice manager singleton.
                    VoiceManager.INSTANCE.navigateTo(aMapLocation.getLatitude(),
                                          aMapLocation.getLongitude(), aMapLocation.getAddress(),
                                          aMapLocation.getCity(), System.currentTimeMillis());
                    stopSelf();
                }
                else
                {
                    locationHelper.stop();
                    stopSelf();
                }
            }
        });
        locationHelper.start();
        // Not sticky: if the process is killed, the service is not recreated and no fix is
        // retried.
        return START_NOT_STICKY;
    }
}
