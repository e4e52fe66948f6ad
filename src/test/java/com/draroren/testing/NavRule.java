package com.draroren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.draroren.carassist.bt.nav.NavAddressManager;
import com.draroren.carassist.bt.nav.addresssearch.AddressQueryHistory;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.route.NavRouteStore;
import com.draroren.carassist.bt.nav.route.NavStrategyStore;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The car for the navigation tests: location granted and on, the device's fix where the test puts
 * it, the navigation stores fresh, and the screens a test opens closed after it (which also takes
 * their voice listeners off the global VoiceManager).
 */
public class NavRule extends ExternalResource {
    public Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The stores are singletons holding the preferences of the first test's application.
        for (Class<?> store : new Class<?>[]{NavAddressManager.class, AddressQueryHistory.class, NavRouteStore.class, NavStrategyStore.class}) {
            ReflectionHelpers.setStaticField(store, "instance", null);
        }
    }

    @Override
    protected void after() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        AMapLocationClient.setMockLocation(null);
        AMapNavi.getInstance(app).destroy();
    }

    /** Puts the device at a point. */
    public void at(double lat, double lng) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        AMapLocationClient.setMockLocation(fix);
    }

    /** Starts a screen as the system would. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle(100);
        return screen.get();
    }

    /** Lets main-looper time pass. */
    public void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A place as the app keeps it: title, POI id and location. */
    public static PoiAddress poi(String title, String id, double lat, double lng) {
        PoiAddress poi = new PoiAddress();
        poi.title = title;
        poi.poiId = id;
        poi.location = new LatLng(lat, lng);
        return poi;
    }

    /** The activity the app started last, and forgets it. */
    public Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }
}
