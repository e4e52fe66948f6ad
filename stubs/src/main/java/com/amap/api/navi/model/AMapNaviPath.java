// Stand-in for the AMap navigation SDK's AMapNaviPath: one calculated drive route (labels,
// length, time, toll, traffic lights, polyline, start, end, way points, traffic).
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private String labels = "";
    private int allLength, allTime, tollCost, strategy;
    private List<NaviLatLng> coordList = new ArrayList<>();
    private List<NaviLatLng> lightList = new ArrayList<>();
    private List<NaviLatLng> wayPoint = new ArrayList<>();
    private List<AMapTrafficStatus> trafficStatuses = new ArrayList<>();
    private NaviLatLng startPoint, endPoint;

    public String getLabels() { return labels; }
    public void setLabels(String v) { labels = v; }
    /** Metres. */
    public int getAllLength() { return allLength; }
    public void setAllLength(int v) { allLength = v; }
    /** Seconds. */
    public int getAllTime() { return allTime; }
    public void setAllTime(int v) { allTime = v; }
    /** Yuan. */
    public int getTollCost() { return tollCost; }
    public void setTollCost(int v) { tollCost = v; }
    public int getStrategy() { return strategy; }
    public void setStrategy(int v) { strategy = v; }
    public List<NaviLatLng> getCoordList() { return coordList; }
    public void setCoordList(List<NaviLatLng> v) { coordList = v; }
    public List<NaviLatLng> getLightList() { return lightList; }
    public void setLightList(List<NaviLatLng> v) { lightList = v; }
    public List<NaviLatLng> getWayPoint() { return wayPoint; }
    public void setWayPoint(List<NaviLatLng> v) { wayPoint = v; }
    public List<AMapTrafficStatus> getTrafficStatuses() { return trafficStatuses; }
    public void setTrafficStatuses(List<AMapTrafficStatus> v) { trafficStatuses = v; }
    public NaviLatLng getStartPoint() { return startPoint; }
    public void setStartPoint(NaviLatLng v) { startPoint = v; }
    public NaviLatLng getEndPoint() { return endPoint; }
    public void setEndPoint(NaviLatLng v) { endPoint = v; }

    @Override
    public String toString() {
        return "AMapNaviPath [labels=" + labels + ", allLength=" + allLength + ", allTime=" + allTime
                + ", tollCost=" + tollCost + ", lights=" + lightList.size() + ", start=" + startPoint
                + ", end=" + endPoint + "]";
    }
}
