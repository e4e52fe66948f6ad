// Stand-in for the AMap navigation SDK's AMapNaviLocation: the car's position on the route
// during guidance (coordinate, bearing, speed in km/h, time).
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private NaviLatLng coord;
    private float bearing, speed;
    private long time;

    public NaviLatLng getCoord() { return coord; }
    public void setCoord(NaviLatLng c) { coord = c; }
    public float getBearing() { return bearing; }
    public void setBearing(float b) { bearing = b; }
    public float getSpeed() { return speed; }
    public void setSpeed(float s) { speed = s; }
    public long getTime() { return time; }
    public void setTime(long t) { time = t; }

    @Override
    public String toString() {
        return "AMapNaviLocation [coord=" + coord + ", bearing=" + bearing + ", speed=" + speed + "]";
    }
}
