// Stand-in for the AMap navigation SDK's AMapServiceAreaInfo: a service area or toll gate ahead
// (name, remaining distance, type).
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
    private String name = "";
    private int remainDist, type;

    public String getName() { return name; }
    public void setName(String v) { name = v; }
    public int getRemainDist() { return remainDist; }
    public void setRemainDist(int v) { remainDist = v; }
    public int getType() { return type; }
    public void setType(int v) { type = v; }
}
