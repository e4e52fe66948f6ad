// Stand-in for the AMap navigation SDK's AMapLaneInfo: lane information (which lanes to take); never delivered by the stand-in.
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
