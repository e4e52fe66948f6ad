// Stand-in for the AMap navigation SDK's NaviInfo: guidance state sent with onNaviInfoUpdate
// (remaining distance and time, metres to the next manoeuvre and its icon type, roads, speed).
package com.amap.api.navi.model;

public class NaviInfo {
    private int curStepRetainDistance, pathRetainDistance, pathRetainTime, currentSpeed, iconType;
    private String nextRoadName = "", currentRoadName = "";

    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    public void setCurStepRetainDistance(int v) { curStepRetainDistance = v; }
    public int getPathRetainDistance() { return pathRetainDistance; }
    public void setPathRetainDistance(int v) { pathRetainDistance = v; }
    public int getPathRetainTime() { return pathRetainTime; }
    public void setPathRetainTime(int v) { pathRetainTime = v; }
    public int getCurrentSpeed() { return currentSpeed; }
    public void setCurrentSpeed(int v) { currentSpeed = v; }
    public int getIconType() { return iconType; }
    public void setIconType(int v) { iconType = v; }
    public String getNextRoadName() { return nextRoadName; }
    public void setNextRoadName(String v) { nextRoadName = v; }
    public String getCurrentRoadName() { return currentRoadName; }
    public void setCurrentRoadName(String v) { currentRoadName = v; }

    @Override
    public String toString() {
        return "NaviInfo [pathRetainDistance=" + pathRetainDistance + ", pathRetainTime=" + pathRetainTime
                + ", curStepRetainDistance=" + curStepRetainDistance + ", iconType=" + iconType
                + ", currentRoadName=" + currentRoadName + ", nextRoadName=" + nextRoadName
                + ", currentSpeed=" + currentSpeed + "]";
    }
}
