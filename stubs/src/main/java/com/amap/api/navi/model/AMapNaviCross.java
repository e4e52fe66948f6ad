// Stand-in for the AMap navigation SDK's AMapNaviCross: junction enlargement picture; never delivered by the stand-in.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
