/*
 * Keeps one paused navigation in static fields so it can be resumed later. saveNavStage copies the
 * engine type, the path start and end points, and the strategy from the current AMapNavi path. A
 * newly saved stage has its flag off, so restoreNavStage acts only after setNavStageStatus(true)
 * has marked it. clearNavStage discards the stage.
 */
package com.draroren.carassist.bt.nav.route;

import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class NavStageHolder {

    private static final String TAG = NavStageHolder.class.getSimpleName();
    public static boolean stageFlag = false;

    public static NavStageInfo navStageInfo = null;

    public static int stageIndex;
    public static int stageCount;

	public static class NavStageInfo {
		public int engineType;
		public boolean flag;
		public NaviLatLng startPoint;
		public NaviLatLng endPoint;
		public NavStrategy strategy;

		public NavStageInfo() {
			flag = false;
		}
	}

	public static boolean saveNavStage(AMapNavi aMapNavi, NavStrategy strategy) {
		Log.d(TAG, "[saveNavStage] navStrategy=" + strategy + " aMapNavi.path=" + (aMapNavi != null ? aMapNavi.getNaviPath() : null));

		if (null != aMapNavi && null != strategy && aMapNavi.getNaviPath() != null) {
			// Replaces any earlier stage, which also turns the flag off again.
			navStageInfo = new NavStageInfo();
			navStageInfo.engineType = aMapNavi.getEngineType();
			AMapNaviPath path = aMapNavi.getNaviPath();
			navStageInfo.startPoint = path.getStartPoint();
			navStageInfo.endPoint = path.getEndPoint();
			navStageInfo.strategy = strategy;
			return true;
		}
		return false;
	}

	//恢复暂存导航信息
	public static void restoreNavStage(AMapNavi aMapNavi) {
		Log.d(TAG, "[restoreNavStage] gNavStageInfo=" + navStageInfo);

		// Nothing happens unless an AMapNavi is given, a stage with an end point is saved, and the
		// flag is on.
		if (null != aMapNavi && navStageInfo != null && null != navStageInfo.endPoint && navStageInfo.flag) {
			NavStrategy strategy = navStageInfo.strategy;
			// The arguments go in the order avoidCongestion, noHighspeed, noCost, highspeedFirst,
			// with true last. This order differs from NavStrategy.create.
			int strategyFlag = aMapNavi.strategyConvert(strategy.avoidCongestion, strategy.noHighspeed, strategy.noCost, strategy.highspeedFirst, true);
			Log.d(TAG, "[restoreNavStage] strategyFlag=" + strategyFlag);
			// A negative result from strategyConvert means no route request is made.
			if (strategyFlag >= 0) {
				List<NaviLatLng> naviEndList = new ArrayList<>();
				naviEndList.add(navStageInfo.endPoint);
				// Only the saved end point is passed, with null waypoints; the saved start point
				// is not used here.
				aMapNavi.calculateDriveRoute(naviEndList, null, strategyFlag);
			}
		}
	}

	public static void setNavStageStatus(boolean flag) {
		Log.d(TAG, "[setNavStageStatus] flag=" + flag + " gNavStageInfo=" + navStageInfo);
		// Does nothing when no stage is saved.
		if (null != navStageInfo) {
			navStageInfo.flag = flag;
		}
	}

	public static boolean isNavStageStatus() {
		return null != navStageInfo && navStageInfo.flag;
	}

	public static void clearNavStage() {
		Log.d(TAG, "[clearNavStage]");
		navStageInfo = null;
	}
}
