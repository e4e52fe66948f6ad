// Stand-in for the AMap navigation SDK's AMapTrafficStatus: the traffic on a stretch of a route
// (length in metres; status 0 unknown, 1 smooth, 2 slow, 3 jam, 4 heavy jam).
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private int length, status;

    public AMapTrafficStatus() {
    }

    public AMapTrafficStatus(int length, int status) {
        this.length = length;
        this.status = status;
    }

    public int getLength() { return length; }
    public void setLength(int v) { length = v; }
    public int getStatus() { return status; }
    public void setStatus(int v) { status = v; }
}
