// Stand-in for the AMap navigation SDK's NaviLatLng: a latitude/longitude value for routing.
package com.amap.api.navi.model;

public class NaviLatLng {
    private double latitude, longitude;

    public NaviLatLng() {
    }

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { latitude = v; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { longitude = v; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NaviLatLng && Double.compare(latitude, ((NaviLatLng) o).latitude) == 0
                && Double.compare(longitude, ((NaviLatLng) o).longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "NaviLatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
