// Stand-in for the AMap navigation SDK's AMapNaviInfo: old-style guidance information (onNaviInfoUpdated); never delivered by the stand-in.
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
