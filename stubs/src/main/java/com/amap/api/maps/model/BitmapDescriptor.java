// Stand-in for the AMap map SDK's BitmapDescriptor: an icon for markers and the location dot,
// kept as the drawable resource it was made from.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor(res=0x" + Integer.toHexString(resourceId) + ")";
    }
}
