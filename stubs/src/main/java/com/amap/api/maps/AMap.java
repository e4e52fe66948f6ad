// Stand-in for the AMap map SDK's AMap (the map controller): keeps the camera, map type, traffic
// flag, UI settings, markers, lines, my-location layer and listeners that were set, and answers
// from them. Touches on its view pan the map, and a tap reports the stored POI under the finger
// (OnPOIClickListener) or the tapped point (OnMapClickListener), via a Web Mercator projection.
// With the my-location layer on it asks the stand-in AMapLocationClient for the device's fix.
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.standin.Geo;
import com.amap.standin.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;

    private static final float MIN_ZOOM = 3, MAX_ZOOM = 20;
    private static final int FALLBACK_WIDTH = 1080, FALLBACK_HEIGHT = 1920, POI_TAP_PX = 40;

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private boolean trafficEnabled, myLocationEnabled, resumed = true;
    private int mapType = MAP_TYPE_NORMAL, nextId;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private AMapLocationClient locationClient;
    private OnPOIClickListener poiClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    AMap(View view) {
        this.view = view;
    }

    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setOnPOIClickListener(OnPOIClickListener l) { poiClickListener = l; }
    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }
    public CameraPosition getCameraPosition() { return camera; }

    public void setMyLocationStyle(MyLocationStyle style) {
        if (style != null) {
            myLocationStyle = style;
        }
    }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** The last fix of the my-location layer, or null. */
    public Location getMyLocation() { return myLocation; }

    /** Turns the my-location layer on (asks the device for a fix) or off. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        stopLocating();
        if (enabled && resumed) {
            startLocating();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker("Marker" + (++nextId), options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline("Polyline" + (++nextId), options);
        polylines.add(p);
        return p;
    }

    /** The markers on the map. */
    public List<Marker> getMapScreenMarkers() {
        // Every marker not yet removed is returned, wherever it lies. The AMap SDK returns only
        // the markers inside the visible screen area.
        List<Marker> out = new ArrayList<>();
        for (Marker m : markers) {
            if (!m.isRemoved()) {
                out.add(m);
            }
        }
        return out;
    }

    public void clear() {
        clear(false);
    }

    /** Removes every marker and line; the my-location layer is drawn apart and stays. */
    public void clear(boolean keepMyLocationOverlay) {
        // keepMyLocationOverlay is ignored: the my-location dot is not a marker here, so it stays
        // either way. The AMap SDK removes its location overlay too when the flag is false.
        for (Marker m : markers) {
            m.remove();
        }
        for (Polyline p : polylines) {
            p.remove();
        }
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate u) {
        if (u == null) {
            return;
        }
        LatLng target = camera.target;
        float zoom = camera.zoom;
        switch (u.kind) {
            case CameraUpdate.TARGET:
                target = u.target != null ? u.target : target;
                break;
            case CameraUpdate.TARGET_ZOOM:
                target = u.target != null ? u.target : target;
                zoom = u.zoom;
                break;
            case CameraUpdate.ZOOM_BY:
                zoom += u.zoom;
                break;
            case CameraUpdate.ZOOM_TO:
                zoom = u.zoom;
                break;
            case CameraUpdate.BOUNDS:
                target = center(u.bounds);
                zoom = fitZoom(u.bounds, u.padding);
                break;
            default:
                break;
        }
        camera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), camera.tilt, camera.bearing);
    }

    private static LatLng center(LatLngBounds b) {
        double[] sw = Geo.toPixel(b.southwest.latitude, b.southwest.longitude, 0);
        double[] ne = Geo.toPixel(b.northeast.latitude, b.northeast.longitude, 0);
        double[] c = Geo.fromPixel((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 0);
        return new LatLng(c[0], c[1]);
    }

    private float fitZoom(LatLngBounds b, int padding) {
        double w = width() - 2.0 * padding, h = height() - 2.0 * padding;
        if (w <= 0 || h <= 0) {
            w = FALLBACK_WIDTH;
            h = FALLBACK_HEIGHT;
        }
        double[] sw = Geo.toPixel(b.southwest.latitude, b.southwest.longitude, 0);
        double[] ne = Geo.toPixel(b.northeast.latitude, b.northeast.longitude, 0);
        double dx = Math.abs(ne[0] - sw[0]), dy = Math.abs(ne[1] - sw[1]);
        double zx = dx == 0 ? MAX_ZOOM : Math.log(w / dx) / Math.log(2);
        double zy = dy == 0 ? MAX_ZOOM : Math.log(h / dy) / Math.log(2);
        return (float) Math.min(zx, zy);
    }

    private int width() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : FALLBACK_WIDTH;
    }

    private int height() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : FALLBACK_HEIGHT;
    }

    /** The map point under a pixel of the view. */
    LatLng fromScreen(float x, float y) {
        double[] c = Geo.toPixel(camera.target.latitude, camera.target.longitude, camera.zoom);
        double[] p = Geo.fromPixel(c[0] + x - width() / 2.0, c[1] + y - height() / 2.0, camera.zoom);
        return new LatLng(p[0], p[1]);
    }

    /** Touches on the map view: listener first, then pan on drag, POI or map click on tap. */
    boolean onTouch(MotionEvent ev) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(ev);
        }
        float x = ev.getX(), y = ev.getY();
        int slop = view == null ? 16 : ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Only single-pointer pans and taps are handled. Pinch zoom, rotation and tilt gestures,
        // which the SDK map supports, leave the camera unchanged here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    LatLng t = fromScreen(width() / 2f + lastX - x, height() / 2f + lastY - y);
                    camera = new CameraPosition(t, camera.zoom, camera.tilt, camera.bearing);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    tap(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        LatLng at = fromScreen(x, y);
        if (poiClickListener != null) {
            double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(at.latitude)) / Math.pow(2, camera.zoom);
            PoiStore.Entry e = PoiStore.nearest(at.latitude, at.longitude, POI_TAP_PX * metresPerPixel);
            if (e != null) {
                poiClickListener.onPOIClick(new Poi(e.name, new LatLng(e.lat, e.lng), e.id));
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(at);
        }
    }

    private void startLocating() {
        final int type = myLocationStyle.getMyLocationType();
        AMapLocationClientOption option = new AMapLocationClientOption()
                .setOnceLocation(type <= MyLocationStyle.LOCATION_TYPE_LOCATE)
                .setInterval(myLocationStyle.getInterval());
        locationClient = new AMapLocationClient(view == null ? null : view.getContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    return;
                }
                myLocation = location;
                // Every type but SHOW recentres the camera on each fix, and the bearing is never
                // changed. In the AMap SDK the rotate types also turn the map or the dot with the
                // device heading.
                if (type != MyLocationStyle.LOCATION_TYPE_SHOW) {
                    moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }
        });
        locationClient.startLocation();
    }

    private void stopLocating() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    void onResume() {
        resumed = true;
        if (myLocationEnabled && locationClient == null) {
            startLocating();
        }
    }

    void onPause() {
        resumed = false;
        stopLocating();
    }

    void onDestroy() {
        onPause();
        clear(false);
    }
}
