/*
 * Starts asynchronous AMap route-distance queries between two points and turns durations, arrival
 * times and distances into Chinese display text. Query results reach the caller only through its
 * own listener; the formatting helpers are static and need no instance.
 */
package com.draroren.carassist.bt.nav.map;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 根据经纬度计算距离的 帮助类
 */
public class DistanceHelper {
    private static final String TAG = DistanceHelper.class.getSimpleName();

    /**
     * Created lazily and kept for the process, holding the context passed to the first getInstance
     * call; contexts from later calls are ignored.
     */
    private static DistanceHelper instance;
    private Context context;

    private DistanceHelper(Context context) {
        this.context = context;
    }

    public static DistanceHelper getInstance(Context context) {
        if (null == instance) {
            instance = new DistanceHelper(context);
        }
        return instance;
    }

    /**
     * 开始计算两个点的距离
     */
    public boolean searchRouteDistance(LatLng start, LatLng end, DistanceSearch.OnDistanceSearchListener listener) {
        if (null == start || null == end || null == listener) {
            return false;
        }

        //初始化起点数据
        LatLonPoint startPoint = new LatLonPoint(start.latitude, start.longitude);
        //初始化终点数据
        LatLonPoint endPoint = new LatLonPoint(end.latitude, end.longitude);
        List<LatLonPoint> startPoints = new ArrayList<>();
        startPoints.add(startPoint);

        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
        distanceQuery.setOrigins(startPoints);
        distanceQuery.setDestination(endPoint);
        //设置测量方式
        distanceQuery.setType(1);
        //初始化距离搜索类
        DistanceSearch distanceSearch = new DistanceSearch(context);
        //设置距离查询结果监听
        distanceSearch.setDistanceSearchListener(listener);
        //发起距离查询请求
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery);

        return true;
    }

    /**
     * 把耗时，从秒转换为分钟和小时
     * 三种格式:
     * 1.小于1分钟，显示单位秒,比如：37秒
     * 2.大于1分钟，显示单位分钟，比如：25分钟
     * 3.大于1小时，显示单位小时，比如：1小时
     *
     * @param duration 持续时间（单位:秒）
     */
    public static String formatDuration(float duration) {
        if (duration < 0) {
            return "";
        }
        if (duration < 60) {
            return (int) duration + "秒";
        } else if (duration < 3600) {
            return (int) (duration / 60) + "分钟";
        } else {
            return (int) (duration / 3600) + "小时";
        }
    }

    /**
     * Adds the given seconds to the current time and formats hour and minute in the default time
     * zone, so 600 at 14:05 gives "预计14:15到达".
     */
    public static String formatArrivalTime(int duration) {
        long now = System.currentTimeMillis();
        now += duration * 1000;
        Date date = new Date(now);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return "预计" + format.format(date) + "到达";
    }

    /**
     * Exactly 1000 still shows metres; above that the kilometres are truncated, so 2500 gives
     * "2公里". Negative input yields an empty string.
     */
    public static String formatDistance(int distance) {
        if (distance < 0) {
            return "";
        }
        if (distance > 1000) {
            return String.valueOf(distance / 1000) + "公里";
        } else {
            return String.valueOf(distance) + "米";
        }
    }
}
