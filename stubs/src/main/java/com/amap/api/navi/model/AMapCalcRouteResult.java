// Stand-in for the AMap navigation SDK's AMapCalcRouteResult: the outcome of a route calculation
// (route ids, error code and description, calculation type).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int[] routeid = new int[0];
    private int errorCode, calcRouteType;
    private String errorDescription = "";

    public int[] getRouteid() { return routeid; }
    public void setRouteid(int[] ids) { routeid = ids == null ? new int[0] : ids; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int v) { errorCode = v; }
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String v) { errorDescription = v; }
    public int getCalcRouteType() { return calcRouteType; }
    public void setCalcRouteType(int v) { calcRouteType = v; }
}
