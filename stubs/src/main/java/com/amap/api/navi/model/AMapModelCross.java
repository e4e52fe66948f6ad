// Stand-in for the AMap navigation SDK's AMapModelCross: 3D junction model; never delivered by the stand-in.
package com.amap.api.navi.model;

public class AMapModelCross {
}
