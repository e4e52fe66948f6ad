// Stand-in for the AMap navigation SDK's AMapNaviCameraInfo: traffic camera information; never delivered by the stand-in.
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}
