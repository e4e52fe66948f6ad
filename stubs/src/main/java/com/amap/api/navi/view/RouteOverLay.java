// Stand-in for the AMap navigation SDK's RouteOverLay: draws one calculated route on an AMap as a
// line with start and end markers (and traffic-light markers when shown), with transparency,
// z-index and a zoom-to-route.
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private static final int ROUTE_COLOR = 0xFF0091FF, TRAFFIC_COLOR = 0xFF00BA1F;

    private final AMap aMap;
    private final AMapNaviPath path;
    private Polyline line;
    private final List<Marker> markers = new ArrayList<>();
    private boolean lightsVisible = true, trafficLine = true;
    private float transparency = 1;
    private int zIndex;

    /**
     * The context argument is ignored in this stub; the SDK's RouteOverLay uses it to load its own
     * line textures and marker icons.
     */
    public RouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        this.aMap = aMap;
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    private static LatLng latLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    public void addToMap() {
        removeFromMap();
        if (aMap == null || path == null || path.getCoordList().isEmpty()) {
            return;
        }
        // This stub draws the whole route as one solid-colour line and ignores the path's traffic
        // statuses, whereas the SDK's overlay can colour each stretch by its traffic when the
        // traffic line is on.
        PolylineOptions o = new PolylineOptions().width(30).zIndex(zIndex).transparency(transparency)
                .color(trafficLine ? TRAFFIC_COLOR : ROUTE_COLOR);
        for (NaviLatLng p : path.getCoordList()) {
            o.add(latLng(p));
        }
        line = aMap.addPolyline(o);
        markers.add(aMap.addMarker(new MarkerOptions().position(latLng(path.getStartPoint())).title("起点")));
        markers.add(aMap.addMarker(new MarkerOptions().position(latLng(path.getEndPoint())).title("终点")));
        if (lightsVisible) {
            for (NaviLatLng p : path.getLightList()) {
                markers.add(aMap.addMarker(new MarkerOptions().position(latLng(p)).title("红绿灯")));
            }
        }
    }

    public void removeFromMap() {
        if (line != null) {
            line.remove();
            line = null;
        }
        for (Marker m : markers) {
            m.remove();
        }
        markers.clear();
    }

    public void setTrafficLightsVisible(boolean visible) {
        lightsVisible = visible;
    }

    public void setTrafficLine(boolean enabled) {
        trafficLine = enabled;
        if (line != null) {
            line.setColor(enabled ? TRAFFIC_COLOR : ROUTE_COLOR);
        }
    }

    public void setTransparency(float value) {
        transparency = value;
        if (line != null) {
            line.setTransparency(value);
        }
    }

    public void setZindex(int value) {
        zIndex = value;
        if (line != null) {
            line.setZIndex(value);
        }
    }

    /** Moves the map's camera so the whole route shows. */
    public void zoomToSpan() {
        if (aMap == null || path == null || path.getCoordList().isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (NaviLatLng p : path.getCoordList()) {
            b.include(latLng(p));
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
    }
}
