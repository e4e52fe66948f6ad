// Stand-in for the AMap search SDK's DistanceItem: distance (metres) and duration (seconds) from
// one origin to the destination of a DistanceQuery.
package com.amap.api.services.route;

public class DistanceItem {
    private int originId, destId;
    private float distance, duration;

    public int getOriginId() { return originId; }
    public void setOriginId(int v) { originId = v; }
    public int getDestId() { return destId; }
    public void setDestId(int v) { destId = v; }
    public float getDistance() { return distance; }
    public void setDistance(float v) { distance = v; }
    public float getDuration() { return duration; }
    public void setDuration(float v) { duration = v; }
}
