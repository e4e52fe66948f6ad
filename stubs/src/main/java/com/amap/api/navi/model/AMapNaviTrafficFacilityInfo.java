// Stand-in for the AMap navigation SDK's AMapNaviTrafficFacilityInfo: traffic facility information; never delivered by the stand-in.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
