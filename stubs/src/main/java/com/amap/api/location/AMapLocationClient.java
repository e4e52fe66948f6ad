// Stand-in for the AMap location SDK's AMapLocationClient: the device's location. The fix comes
// from AMapLocationClient.setMockLocation(...) or, when none is set, from the system properties
// carassist.location.lat / .lng (optional .accuracy .speed .bearing .province .city .district
// .address .poi .description); address fields left empty are filled by reverse geocoding against
// the stand-in POI store. After startLocation() each listener gets onLocationChanged on the main
// looper: once for a one-shot option, else every interval until stopLocation(). Without any fix a
// failed location (ERROR_CODE_FAILURE_NOWIFIANDAP) is delivered.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.standin.PoiStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {

    private static AMapLocation mockLocation;
    private static final List<AMapLocationClient> STARTED = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public AMapLocationClient(Context context) {
    }

    /**
     * Stand-in only (no such AMap method): sets the device's fix (null clears it, then the system
     * properties apply). Started clients get the new fix at once, on the main looper.
     */
    public static void setMockLocation(AMapLocation location) {
        List<AMapLocationClient> started;
        synchronized (STARTED) {
            mockLocation = location == null ? null : new AMapLocation(location);
            started = new ArrayList<>(STARTED);
        }
        for (AMapLocationClient c : started) {
            c.handler.removeCallbacks(c.tick);
            c.handler.post(c.tick);
        }
    }

    /**
     * Stand-in only: the device's current fix (a copy, address not yet filled), from
     * setMockLocation or the carassist.location.* system properties; null when there is none.
     */
    public static AMapLocation getMockLocation() {
        synchronized (STARTED) {
            if (mockLocation != null) {
                return new AMapLocation(mockLocation);
            }
        }
        try {
            String lat = System.getProperty("carassist.location.lat");
            String lng = System.getProperty("carassist.location.lng");
            if (lat == null || lng == null) {
                return null;
            }
            AMapLocation l = new AMapLocation("gps");
            l.setLatitude(Double.parseDouble(lat.trim()));
            l.setLongitude(Double.parseDouble(lng.trim()));
            l.setAccuracy(Float.parseFloat(prop("accuracy", "10")));
            String speed = prop("speed", null), bearing = prop("bearing", null);
            if (speed != null) {
                l.setSpeed(Float.parseFloat(speed));
            }
            if (bearing != null) {
                l.setBearing(Float.parseFloat(bearing));
            }
            l.setProvince(prop("province", ""));
            l.setCity(prop("city", ""));
            l.setDistrict(prop("district", ""));
            l.setAddress(prop("address", ""));
            l.setPoiName(prop("poi", ""));
            l.setDescription(prop("description", ""));
            l.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
            return l;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String prop(String name, String def) {
        String v = System.getProperty("carassist.location." + name);
        return v == null ? def : v.trim();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option.clone();
        }
    }

    /** Adds a listener; null is ignored. */
    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        synchronized (STARTED) {
            if (!STARTED.contains(this)) {
                STARTED.add(this);
            }
        }
        started = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void deliver() {
        if (!started) {
            return;
        }
        AMapLocation fix = currentFix(option.isNeedAddress());
        boolean once = option.isOnceLocation() || option.isOnceLocationLatest();
        if (once) {
            stopLocation();
        }
        for (AMapLocationListener l : listeners) {
            l.onLocationChanged(fix);
        }
        if (started && !once) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, option.getInterval());
        }
    }

    private static AMapLocation currentFix(boolean needAddress) {
        AMapLocation fix = getMockLocation();
        if (fix == null) {
            fix = new AMapLocation("lbs");
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            fix.setErrorInfo("定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用");
            return fix;
        }
        fix.setTime(System.currentTimeMillis());
        if (fix.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return fix;
        }
        if (!needAddress) {
            fix.setProvince("");
            fix.setCity("");
            fix.setDistrict("");
            fix.setAddress("");
            fix.setPoiName("");
            fix.setDescription("");
            return fix;
        }
        fillAddress(fix);
        return fix;
    }

    /** Reverse geocoding: empty address fields from the nearest stored POI (within 50 km). */
    private static void fillAddress(AMapLocation fix) {
        PoiStore.Entry near = PoiStore.nearest(fix.getLatitude(), fix.getLongitude(), 50000);
        if (near == null) {
            return;
        }
        double d = near.distanceTo(fix.getLatitude(), fix.getLongitude());
        if (fix.getProvince().isEmpty()) fix.setProvince(near.province);
        if (fix.getCity().isEmpty()) fix.setCity(near.city);
        if (fix.getDistrict().isEmpty()) fix.setDistrict(near.district);
        String poi = fix.getPoiName().isEmpty() && d <= 1000 ? near.name : fix.getPoiName();
        fix.setPoiName(poi);
        if (fix.getAddress().isEmpty()) {
            String area = near.province + near.city + near.district;
            fix.setAddress(d <= 50 ? area + near.address
                    : area + PoiStore.roadNear(fix.getLatitude(), fix.getLongitude()) + "靠近" + near.name);
        }
        if (fix.getDescription().isEmpty() && !poi.isEmpty()) {
            fix.setDescription("在" + poi + "附近");
        }
    }
}
