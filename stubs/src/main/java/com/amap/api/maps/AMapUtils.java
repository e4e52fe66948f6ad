// Stand-in for the AMap map SDK's AMapUtils: the great-circle (haversine) distance between two
// points in metres.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.standin.Geo;

public class AMapUtils {
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0;
        }
        return (float) Geo.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
