// Stand-in for the AMap navigation SDK's com.autonavi.tbt.TrafficFacilityInfo: old-style traffic facility
// information; never delivered by the stand-in.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
