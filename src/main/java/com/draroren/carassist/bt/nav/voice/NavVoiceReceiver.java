/*
 * Handles navigation voice broadcasts: onReceive reads a Semanteme from the intent, drops anything
 * whose action is not 8, and dispatches on the semantic intent code. Most branches put the spoken
 * text, and sometimes a SET_ADDRESS marker, into a Bundle and call startLocating. startLocating
 * gets the current position through a LocationHelper, then opens AddressSearchActivity for a
 * search or RouteChooseActivity for a known destination. Other codes save the current position as
 * home or company, resume route guidance, open the map page by broadcast, or hand a refusal to
 * SceneManager. The context, locationRequester and isVoiceTrigger fields are set during onReceive
 * and read later by the asynchronous location callbacks.
 */
package com.draroren.carassist.bt.nav.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.draroren.carassist.bt.nav.AddressSearchActivity;
import com.draroren.carassist.bt.nav.RouteChooseActivity;
import com.draroren.carassist.bt.nav.NavAddressManager;
import com.draroren.carassist.bt.nav.map.LocationHelper;
import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.map.PoiAddressParcelable;
import com.draroren.carassist.bt.nav.route.RouteNaviActivity;
import com.draroren.carassist.bt.nav.route.NavStageHolder;
import com.draroren.carassist.bt.voice.Semanteme;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.carassist.bt.voice.scene.SceneManager;

import java.util.HashMap;
import java.util.Map;

public class NavVoiceReceiver extends BroadcastReceiver {
	private static final String TAG = NavVoiceReceiver.class.getSimpleName();
	/**
	 * Stored in onReceive so the location callbacks and activity launchers can use it after
	 * onReceive has returned.
	 */
	private Context context;
	/**
	 * Holds the active location request. Each startLocating call replaces it, and a callback that
	 * accepts a fix stops it and sets it to null.
	 */
	private LocationHelper locationRequester;
	private PoiAddress currentPoi;
	/**
	 * Forwarded to every launched search or route-choice screen. A broadcast without the extra
	 * counts as true.
	 */
	private boolean isVoiceTrigger;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		isVoiceTrigger = intent.getBooleanExtra("isVoiceTrigger", true);
		Semanteme semanteme = intent.getParcelableExtra("semanteme.result");
		if (semanteme == null) {
			Log.e(TAG, "[onReceive] semanteme is null");
			return;
		}
		int action = semanteme.getAction();
		int semIntent = semanteme.getIntent();
		HashMap<String, Object> parameters = semanteme.getParameters();
		Log.d(TAG, "[onReceive] semanteme=" + semanteme + " isVoiceTrigger=" + isVoiceTrigger);

		// 8: 导航类语义
		if (action != 8) {
			Log.e(TAG, "[onReceive] action is invalid. action=" + action);
			return;
		}

		Bundle b = new Bundle();
		// The recognised text travels with every location-based branch. The cast expects key_text
		// to hold a String or be absent.
		b.putString("VOICE", (String) parameters.get("key_text"));
		switch (semIntent) {
			case 20:
				// 导航回家
				if (!NavAddressManager.getInstance(context).hasHome()) {
					b.putString("SET_ADDRESS", "HOME");
					// With no saved home, the search screen opens with SET_ADDRESS=HOME so the
					// user picks an address instead of being routed.
					startLocating(null, true, b);
					return;
				} else {
					PoiAddress poiInfo = NavAddressManager.getInstance(context).getHome();
					// A saved home skips search (isSearch is false) and goes straight to route
					// choice from the current position.
					startLocating(poiInfo, false, b);
				}
				break;
			case 21:
				// 导航去公司
				if (!NavAddressManager.getInstance(context).hasCompany()) {
					b.putString("SET_ADDRESS", "WORK");
					startLocating(null, true, b);
					return;
				} else {
					PoiAddress poiInfo = NavAddressManager.getInstance(context).getCompany();
					startLocating(poiInfo, false, b);
				}
				break;
			case 22:
				// 明确目的地的开始导航
				String poiName = getFirstNonEmptyValue(parameters, new String[]{"key_nav_destination", "poi名称"});
				// getFirstNonEmptyValue returns an empty string when neither key has text, and
				// that triggers the 终点类型 fallback.
				if (TextUtils.isEmpty(poiName)) {
					poiName = (String) parameters.get("终点类型");
				}

				// If there is still no name, the search screen is asked to collect a destination,
				// but a PoiAddress with an empty title is still passed.
				if (TextUtils.isEmpty(poiName)) {
					b.putString("SET_ADDRESS", "DEST_ADDRESS");
				}
				PoiAddress poiInfo = new PoiAddress();
				poiInfo.title = poiName;
				startLocating(poiInfo, true, b);
				break;
			// Codes 104001 and 104002 always open the search screen with a SET_ADDRESS marker,
			// whether or not an address is already saved.
			case 104001:
				// 设置家庭地址
				b.putString("SET_ADDRESS", "HOME");
				startLocating(null, true, b);
				break;
			case 104002:
				// 设置公司地址
				b.putString("SET_ADDRESS", "WORK");
				startLocating(null, true, b);
				break;
			case 62:
				// 打开导航
				SceneManager.INSTANCE.exit(SceneManager.NAV_SCENE);
				// After leaving the navigation scene, the map page is requested by a
				// com.voice.openpage broadcast instead of an activity launch.
				Intent intent1 = new Intent("com.voice.openpage");
				intent1.putExtra("page", "map");
				context.sendBroadcast(intent1);
				break;
			// Unlike 104001, this code stores the current position itself as home and opens no
			// screen.
			case 105001:
				locateHome();
				break;
			case 105002:
				locateCompany();
				break;
			case 78:
				// Guidance resumes only while NavStageHolder.stageFlag is set. Otherwise the scene
				// is left and a fixed refusal is spoken.
				if (!NavStageHolder.stageFlag) {
					SceneManager.INSTANCE.exit(SceneManager.NAV_SCENE);
					VoiceManager.INSTANCE.speakNow("当前场景不支持");
					break;
				}
				String speakNow = (String) parameters.get("key_text");
				// Speaks the recognised text when there is any, else a default phrase, and then
				// launches guidance.
				if (TextUtils.isEmpty(speakNow)) {
					VoiceManager.INSTANCE.speakNow("继续导航");
				} else {
					VoiceManager.INSTANCE.speakNow(speakNow);
				}
				startRouteNavi();
				break;
			case 81:
				// 搜索特定地点/搜索附近某个地点
				PoiAddress poi = getNearbyDestPoiInfo(parameters);
				// A null result means there was no usable query, and the broadcast ends with no
				// feedback.
				if (poi != null) {
					startLocating(poi, true, b);
				}
				break;
			default:
				// An unknown code puts a refusal message under key_chat and passes the whole
				// parameter map to SceneManager.
				SceneManager.INSTANCE.exitAny(SceneManager.NAV_SCENE);
				parameters.put("key_chat", "当前场景不支持");
				SceneManager.INSTANCE.doThing(parameters);
				break;
		}
	}

	/**
	 * Waits for a fix with a usable title, stores it under "home", broadcasts its coordinates,
	 * leaves the navigation scene and puts voice to sleep before speaking a confirmation. An empty
	 * title returns without stopping locationRequester, so the request stays active. A failed fix
	 * shows a toast and also leaves the request running.
	 */
	private void locateHome() {
		AMapLocationListener aMapLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
					String title = TextUtils.isEmpty(aMapLocation.getPoiName()) ?
							aMapLocation.getDescription() : aMapLocation.getPoiName();
					if (TextUtils.isEmpty(title)) {
						Log.w(TAG, "[findMyLocation] title is empty. it will retry location");
						return;
					}
					PoiAddress poiAddress = toPoiInfo(aMapLocation);
					NavAddressManager.getInstance(context).saveAddress("home", poiAddress);
					broadcastUsualAddress(aMapLocation.getLatitude(), aMapLocation.getLongitude(), "home");
					SceneManager.INSTANCE.exit(SceneManager.NAV_SCENE);
					VoiceManager.INSTANCE.enterSleep();
					VoiceManager.INSTANCE.speakNow("我记住您家的位置了");
					locationRequester.stop();
					locationRequester = null;
				} else {
					Toast.makeText(context, "获取定位失败, 请检查定位权限和开关状态", Toast.LENGTH_SHORT).show();
				}
			}
		};
		startLocating(aMapLocationListener);
	}
	/**
	 * Same flow as locateHome, but it stores the fix under "company" and speaks the company
	 * confirmation.
	 */
	private void locateCompany() {
		AMapLocationListener aMapLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
					String title = TextUtils.isEmpty(aMapLocation.getPoiName()) ?
							aMapLocation.getDescription() : aMapLocation.getPoiName();
					if (TextUtils.isEmpty(title)) {
						Log.w(TAG, "[findMyLocation] title is empty. it will retry location");
						return;
					}
					PoiAddress poiAddress = toPoiInfo(aMapLocation);
					NavAddressManager.getInstance(context).saveAddress("company", poiAddress);
					broadcastUsualAddress(aMapLocation.getLatitude(), aMapLocation.getLongitude(), "company");
					SceneManager.INSTANCE.exit(SceneManager.NAV_SCENE);
					VoiceManager.INSTANCE.enterSleep();
					VoiceManager.INSTANCE.speakNow("我记住您公司的位置了");
					locationRequester.stop();
					locationRequester = null;
				} else {
					Toast.makeText(context, "获取定位失败, 请检查定位权限和开关状态", Toast.LENGTH_SHORT).show();
				}
			}
		};
		startLocating(aMapLocationListener);
	}

	/**
	 * Sends the coordinates and the type ("home" or "company") as a broadcast, so receivers can
	 * refresh their stored usual address.
	 */
	private void broadcastUsualAddress(double latitude, double longitude, String type) {
		Intent intent = new Intent("com.draroren.carassist.bt.updateUsualAddress");
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("updateType", type);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns the value of the first key, in array order, that holds a non-empty String. Returns
	 * null when either argument is null, and an empty string when no key matches. The cast fails
	 * if a value is not a String.
	 */
	private String getFirstNonEmptyValue(Map<String, Object> parameters, String[] keyArray) {
		if (parameters == null || keyArray == null) {
			return null;
		}

		for (String key : keyArray) {
			String value = (String) parameters.get(key);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}

		return "";
	}

	/**
	 * Same ordered scan but returns null when nothing matches, so poiType wins over 终点类型, which
	 * wins over poi类型.
	 */
	private String getPoiType(Map<String, Object> parameters) {
		String[] keys = {"poiType", "终点类型", "poi类型"};
		for (String key : keys) {
			String value = (String) parameters.get(key);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Builds a search target whose title is the query text. With poiType, requestType and poiDecor
	 * all set, for example poiDecor "station" and poiType "cafe", the title becomes
	 * "station附近的cafe". With poiType "bank" and no poiDecor, the title is "bank" and poiTypeDesc
	 * is "nearby". If no branch matches, the raw input parameter is used, and null is returned
	 * when that is empty.
	 */
	private PoiAddress getNearbyDestPoiInfo(Map<String, Object> parameters) {
		if (parameters == null) {
			return null;
		}

		PoiAddress poiInfo = new PoiAddress();
		String input = (String) parameters.get("input");
		String poiType = getPoiType(parameters);
		String requestType = (String) parameters.get("requestType");
		String decor = (String) parameters.get("poiDecor");
		String poiName = (String) parameters.get("poiName");

		// 搜附近的餐厅 poiType=餐厅 requestType=最近 poiDecor=附近
		if (!TextUtils.isEmpty(poiType) && !TextUtils.isEmpty(requestType) && !TextUtils.isEmpty(decor)) {
			Log.d(TAG, "poiType=" + poiType + " requestType=" + requestType + " poiDecor=" + decor);
			input = decor + "附近的" + poiType;
		} else if (!TextUtils.isEmpty(poiName) && !TextUtils.isEmpty(requestType) && !TextUtils.isEmpty(decor)) {
			Log.d(TAG, "poiName=" + poiName + " requestType=" + requestType + " poiDecor=" + decor);
			input = decor + "附近的" + poiName;
		} else if (!TextUtils.isEmpty(poiType) && TextUtils.isEmpty(decor)) {
			// 搜尋最近的银行 poiType=银行
			poiInfo.poiTypeDesc = "nearby";
			input = poiType;
		} else if (!TextUtils.isEmpty(poiName) && TextUtils.isEmpty(decor)) {
			// 按名称搜尋最近的地点 poiName=名称
			poiInfo.poiTypeDesc = "nearby";
			input = poiName;
		}

		Log.d(TAG, "[getNearbyDestPoiInfo] input=" + input + " poiTypeDesc=" + poiInfo.poiTypeDesc
				+ " input=" + input + " poiType=" + poiType + " requestType=" + requestType
				+ " poiDecor=" + decor + " poiName=" + poiName);

		if (TextUtils.isEmpty(input)) {
			return null;
		}

		poiInfo.title = input;
		return poiInfo;
	}

	/**
	 * Puts voice to sleep and opens RouteNaviActivity with gps=true. FLAG_ACTIVITY_NEW_TASK is
	 * required because the receiver's context is not an activity.
	 */
	private void startRouteNavi() {
		VoiceManager.INSTANCE.enterSleep();
		final Intent intentToRNAct = new Intent(context, RouteNaviActivity.class);
		intentToRNAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentToRNAct.putExtra("gps", true);
		context.startActivity(intentToRNAct);
	}

	/**
	 * A null listener starts nothing and leaves locationRequester unchanged.
	 */
	private void startLocating(AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		locationRequester = new LocationHelper(context);
		locationRequester.setListener(listener);
		locationRequester.start();
	}
	/**
	 * Locates the user and then branches on isSearch. true opens the search screen with the
	 * destination as the query, and false opens route choice with destPOIInfo as the endpoint. The
	 * parameters are final because the anonymous listener captures them.
	 */
	private void startLocating(final PoiAddress destPOIInfo, final boolean isSearch, final Bundle extraParam) {
		locationRequester = new LocationHelper(context);
		AMapLocationListener listener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				Log.d(TAG, "[getMyLocation] location=" + aMapLocation);
				if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
					String title = TextUtils.isEmpty(aMapLocation.getPoiName()) ?
							aMapLocation.getDescription() : aMapLocation.getPoiName();
					if (TextUtils.isEmpty(title)) {
						Log.w(TAG, "[getMyLocation] title is empty. it will retry location");
						return;
					}
					// The built current position is kept in currentPoi on the receiver and also
					// passed to the screen being launched.
					currentPoi = toPoiInfo(aMapLocation);
					Log.d(TAG, "[getMyLocation] destPOIInfo=" + destPOIInfo + " isSearch=" + isSearch + " extraParam=" + extraParam + " mCurrentPOIInfo=" + currentPoi);
					locationRequester.stop();
					locationRequester = null;
					if (isSearch) {
						startAddressSearch(currentPoi, destPOIInfo, extraParam);
					} else {
						startRouteChoose(currentPoi, destPOIInfo, extraParam);
					}
				} else {
					Toast.makeText(context, "获取定位失败, 请检查定位权限和开关状态", Toast.LENGTH_SHORT).show();
				}
			}
		};
		locationRequester.setListener(listener);
		locationRequester.start();
	}

	/**
	 * The title is the POI name, falling back to the description, which matches the check the
	 * callbacks make before calling. The building id becomes poiId, the description becomes
	 * poiTypeDesc, and the street address becomes snippet.
	 */
	private PoiAddress toPoiInfo(AMapLocation aMapLocation) {
		PoiAddress poi = new PoiAddress();
		poi.title = TextUtils.isEmpty(aMapLocation.getPoiName()) ? aMapLocation.getDescription() : aMapLocation.getPoiName();
		poi.location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
		poi.poiId = aMapLocation.getBuildingId();
		poi.cityName = aMapLocation.getCity();
		poi.adName = aMapLocation.getDistrict();
		poi.poiTypeDesc = aMapLocation.getDescription();
		poi.snippet = aMapLocation.getAddress();
		return poi;
	}

	/**
	 * Each extra is added only when non-null, so the search screen must cope with a missing
	 * current position, destination or bundle.
	 */
	private void startAddressSearch(PoiAddress currentPOI, PoiAddress destinationPOI, Bundle extra) {
		Intent intent = new Intent(context, AddressSearchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (currentPOI != null) {
			intent.putExtra("CURRENT_POI_INFO", new PoiAddressParcelable(currentPOI));
		}
		if (destinationPOI != null) {
			intent.putExtra("POI_INFO", new PoiAddressParcelable(destinationPOI));
		}
		if (extra != null) {
			intent.putExtra("extra", extra);
		}
		intent.putExtra("isVoiceTrigger", isVoiceTrigger);
		context.startActivity(intent);
	}

	/**
	 * Both POIs are dereferenced for the log line, so callers must pass non-null values. They are
	 * wrapped in PoiAddressParcelable so they can travel in the intent.
	 */
	private void startRouteChoose(PoiAddress srcPOI, PoiAddress destPOI, Bundle extra) {
		PoiAddress fromPOIInfo = srcPOI;
		PoiAddress toPOIInfo = destPOI;
		Log.i(TAG, "useCustomNavUI=true"
				+ " src=" + fromPOIInfo.title
				+ " dest=" + toPOIInfo.title);
		// 使用自定义导航UI的路线规划入口
		Intent intent = new Intent(context, RouteChooseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("fromPOIInfo", new PoiAddressParcelable(fromPOIInfo));
		intent.putExtra("toPOIInfo", new PoiAddressParcelable(toPOIInfo));
		intent.putExtra("isVoiceTrigger", isVoiceTrigger);
		if (extra != null) {
			intent.putExtra("extra", extra);
		}
		context.startActivity(intent);
	}
}
