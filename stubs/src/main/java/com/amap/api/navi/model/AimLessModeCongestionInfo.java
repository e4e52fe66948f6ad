// Stand-in for the AMap navigation SDK's AimLessModeCongestionInfo: congestion information of cruise (no-route) mode; never delivered by the stand-in.
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
