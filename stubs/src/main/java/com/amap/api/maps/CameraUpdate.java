// Stand-in for the AMap map SDK's CameraUpdate: a camera move made by CameraUpdateFactory and
// applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int TARGET = 0, TARGET_ZOOM = 1, BOUNDS = 2, ZOOM_BY = 3, ZOOM_TO = 4;

    final int kind;
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int kind, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
