/*
 * Wraps an AMap location client set up for repeating high-accuracy fixes every two seconds with
 * address lookup. Fixes go only to the listener passed to setListener, so set it before start;
 * stop pauses updates and destroy releases the client when the helper is no longer used.
 */
package com.draroren.carassist.bt.nav.map;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {

	private static final String TAG = LocationHelper.class.getSimpleName();

	private Context context;
	private AMapLocationClient client; //定位客户端
	private AMapLocationClientOption option;

	public LocationHelper(Context context) {
		this.context = context;
		//初始化
        client = new AMapLocationClient(context);
		// The option is built once and kept so start can apply it again.
		option = createLocationOption();
        client.setLocationOption(option);
	}

	/**
	 * High accuracy without GPS priority, a 30-second network timeout, a repeating 2-second
	 * interval, address lookup, Wi-Fi scanning and cache enabled. The protocol call is static, so
	 * it affects every location client in the process, not only this one.
	 */
	private AMapLocationClientOption createLocationOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();

		//设置定位模式 高精度定位模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
		mOption.setGpsFirst(false);
		//可选，设置网络请求超时时间
		mOption.setHttpTimeOut(30000);
		//定时，每个2秒定位一次
		mOption.setInterval(2000);
		//设置是否返回地址信息
		mOption.setNeedAddress(true);
		//可选，设置是否单次定位
		mOption.setOnceLocation(false);
		//可选，设置是否等待wifi刷新，默认为false
		mOption.setOnceLocationLatest(false);
		//可选，设置定位协议
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		//可选，设置是否使用传感器
		mOption.setSensorEnable(false);
		//可选，设置是否开启wifi扫描
		mOption.setWifiScan(true);
		//可选，设置是否使用缓存定位，默认为true
		mOption.setLocationCacheEnable(true);
		//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
		mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);

		return mOption;
	}

	/**
	 * Applies the stored option again before every start, so each run uses these settings.
	 */
	public void start() {
		//启动定位
		client.setLocationOption(option);
		client.startLocation();
	}

	public void setListener(AMapLocationListener listener) {
		client.setLocationListener(listener);
	}

	public void stop() {
		//关闭定位
		client.stopLocation();
	}

	/**
	 * Releases the client together with its local location service.
	 */
	public void destroy() {
		//销毁定位客户端，同时销毁本地定位服务
		if (null != client) {
			client.onDestroy();
		}
	}
}
