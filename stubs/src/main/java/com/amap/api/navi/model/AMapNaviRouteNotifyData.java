// Stand-in for the AMap navigation SDK's AMapNaviRouteNotifyData: route notifications; never delivered by the stand-in.
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
