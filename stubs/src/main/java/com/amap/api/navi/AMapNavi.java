// Stand-in for the AMap navigation SDK's AMapNavi (the process-wide navigator): calculates up to
// three drive routes with the stand-in route planner, keeps them (getNaviPaths / selectRouteId /
// getNaviPath) until the next calculation or destroy(), and guides along the selected one. Every
// callback goes to the listeners registered when it is delivered, later on the main looper.
// startNavi(EMULATOR=2) drives the route at the emulator speed; startNavi(GPSNaviMode=1) follows
// the device fix of the stand-in AMapLocationClient. Once a second both report onLocationChange
// and onNaviInfoUpdate; arrival ends with onArriveDestination (GPS) or onEndEmulatorNavi.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.standin.Geo;
import com.amap.standin.PoiStore;
import com.amap.standin.RoutePlanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;

    static final int ERROR_START = 3, ERROR_END = 6, ERROR_TOO_FAR = 20;
    private static final int TICK_MS = 1000, ARRIVE_METRES = 30, FIRST_ROUTE_ID = 12;
    private static final double MAX_STRAIGHT = 5000000;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final LinkedHashMap<Integer, AMapNaviPath> paths = new LinkedHashMap<>();
    private int currentId = -1, naviType, emulatorSpeed = 60, nextWayPoint;
    private boolean guiding, paused;
    private double progress;
    private AMapNaviLocation carLocation;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** Stops guidance, drops routes and listeners; the next getInstance makes a new navigator. */
    public void destroy() {
        stopNavi();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        paths.clear();
        currentId = -1;
        carLocation = null;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /** The drive strategy code for the wishes; -1 when highway first clashes with the others. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return RoutePlanner.convert(avoidCongestion, avoidHighway, avoidCost, prioritiseHighway, multipleRoute);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        return calculate(start, to, wayPoints, strategy);
    }

    /** From the device's current position (the stand-in location fix, or the car while guiding). */
    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(currentPosition(), to, wayPoints, strategy);
    }

    /** The current route again, from where the car (or device) is now, with another strategy. */
    public boolean reCalculateRoute(int strategy) {
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return false;
        }
        NaviLatLng start = currentPosition();
        List<NaviLatLng> end = new ArrayList<>();
        end.add(path.getEndPoint());
        List<NaviLatLng> ways = path.getWayPoint();
        ways = ways.subList(Math.min(guiding ? nextWayPoint : 0, ways.size()), ways.size());
        return calculate(start != null ? start : path.getStartPoint(), end, new ArrayList<>(ways), strategy);
    }

    private NaviLatLng currentPosition() {
        if (guiding && carLocation != null) {
            return carLocation.getCoord();
        }
        AMapLocation fix = AMapLocationClient.getMockLocation();
        if (fix != null && fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            return new NaviLatLng(fix.getLatitude(), fix.getLongitude());
        }
        return null;
    }

    private static boolean valid(NaviLatLng p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180
                && !(p.getLatitude() == 0 && p.getLongitude() == 0);
    }

    private boolean calculate(NaviLatLng start, List<NaviLatLng> to, List<NaviLatLng> wayPoints, final int strategy) {
        final List<double[]> stops = new ArrayList<>();
        final List<NaviLatLng> ways = new ArrayList<>();
        int error = 0;
        if (!valid(start)) {
            error = ERROR_START;
        } else if (to == null || to.isEmpty() || !valid(to.get(to.size() - 1))) {
            error = ERROR_END;
        } else {
            stops.add(new double[]{start.getLatitude(), start.getLongitude()});
            if (wayPoints != null) {
                for (NaviLatLng w : wayPoints) {
                    if (valid(w)) {
                        ways.add(w);
                        stops.add(new double[]{w.getLatitude(), w.getLongitude()});
                    }
                }
            }
            NaviLatLng end = to.get(to.size() - 1);
            stops.add(new double[]{end.getLatitude(), end.getLongitude()});
            if (Geo.distance(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude()) > MAX_STRAIGHT) {
                error = ERROR_TOO_FAR;
            }
        }
        final int code = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    deliverFailure(code);
                } else {
                    // Routes are built locally by RoutePlanner from the start, the valid way
                    // points and the end, with no network request, while the real navigator gets
                    // them from its route engine.
                    deliverRoutes(RoutePlanner.plan(stops, strategy), strategy, ways);
                }
            }
        });
        return code == 0;
    }

    /**
     * Only the start, end and too-far codes of the real SDK's route errors can arise here, so
     * network, key and no-road-nearby failures never reach the listeners.
     */
    private void deliverFailure(int code) {
        AMapCalcRouteResult result = new AMapCalcRouteResult();
        result.setErrorCode(code);
        result.setErrorDescription(code == ERROR_START ? "起点错误" : code == ERROR_END ? "终点错误" : "起点/终点/途经点的距离太长");
        for (AMapNaviListener l : listeners) {
            l.onCalculateRouteFailure(code);
            l.onCalculateRouteFailure(result);
        }
    }

    private void deliverRoutes(List<RoutePlanner.Route> routes, int strategy, List<NaviLatLng> ways) {
        paths.clear();
        int[] ids = new int[routes.size()];
        for (int i = 0; i < routes.size(); i++) {
            ids[i] = FIRST_ROUTE_ID + i;
            paths.put(ids[i], toPath(routes.get(i), strategy, ways));
        }
        currentId = ids[0];
        if (guiding) {
            progress = 0; // guidance goes on along the new route
            nextWayPoint = 0;
        }
        AMapCalcRouteResult result = new AMapCalcRouteResult();
        result.setRouteid(ids);
        AMapNaviView.showRoute(getNaviPath());
        for (AMapNaviListener l : listeners) {
            l.onCalculateRouteSuccess(ids);
            l.onCalculateRouteSuccess(result);
        }
    }

    private static NaviLatLng naviLatLng(double[] p) {
        return new NaviLatLng(p[0], p[1]);
    }

    private static AMapNaviPath toPath(RoutePlanner.Route r, int strategy, List<NaviLatLng> ways) {
        AMapNaviPath path = new AMapNaviPath();
        List<NaviLatLng> coords = new ArrayList<>(), lights = new ArrayList<>();
        for (double[] p : r.points) {
            coords.add(naviLatLng(p));
        }
        for (double[] p : r.lights) {
            lights.add(naviLatLng(p));
        }
        List<AMapTrafficStatus> traffic = new ArrayList<>();
        for (int[] t : r.traffic) {
            traffic.add(new AMapTrafficStatus(t[0], t[1]));
        }
        path.setCoordList(coords);
        path.setLightList(lights);
        path.setTrafficStatuses(traffic);
        path.setWayPoint(new ArrayList<>(ways));
        path.setStartPoint(coords.get(0));
        path.setEndPoint(coords.get(coords.size() - 1));
        path.setLabels(r.label);
        path.setAllLength((int) Math.round(r.length));
        path.setAllTime((int) Math.round(r.time));
        path.setTollCost(r.toll);
        path.setStrategy(strategy);
        return path;
    }

    public boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) {
            return false;
        }
        currentId = id;
        AMapNaviView.showRoute(getNaviPath());
        return true;
    }

    /** The selected route (the first one after a calculation), or null. */
    public AMapNaviPath getNaviPath() {
        return paths.get(currentId);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>(paths);
    }

    /** Traffic of the selected route from startPos metres on, over distance metres (0 = to the end). */
    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        List<AMapTrafficStatus> out = new ArrayList<>();
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return out;
        }
        int from = Math.max(0, startPos), to = distance > 0 ? from + distance : Integer.MAX_VALUE, at = 0;
        for (AMapTrafficStatus s : path.getTrafficStatuses()) {
            int a = Math.max(at, from), b = Math.min(at + s.getLength(), to);
            if (b > a) {
                out.add(new AMapTrafficStatus(b - a, s.getStatus()));
            }
            at += s.getLength();
        }
        return out;
    }

    public int getEngineType() {
        return 0;
    }

    /**
     * Ignored here, so no voice is played; in the real SDK this switches its built-in voice
     * broadcast on or off.
     */
    public void setUseInnerVoice(boolean use) {
    }

    /** Emulator speed in km/h. */
    public void setEmulatorNaviSpeed(int speed) {
        if (speed > 0) {
            emulatorSpeed = speed;
        }
    }

    /**
     * Does nothing here; in the real SDK it starts the guidance voice broadcast.
     */
    public void startSpeak() {
    }

    /**
     * Does nothing here; in the real SDK it stops the guidance voice broadcast.
     */
    public void stopSpeak() {
    }

    /** GPSNaviMode (1) follows the device fix, 2 (emulator) drives the route; a pause resumes. */
    public boolean startNavi(final int type) {
        if (getNaviPath() == null) {
            return false;
        }
        if (!(paused && type == naviType)) {
            progress = 0;
            nextWayPoint = 0;
        }
        naviType = type;
        guiding = true;
        paused = false;
        handler.removeCallbacks(tick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners) {
                    l.onStartNavi(type);
                }
            }
        });
        handler.post(tick);
        return true;
    }

    public void pauseNavi() {
        if (guiding) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void stopNavi() {
        guiding = false;
        paused = false;
        progress = 0;
        handler.removeCallbacks(tick);
    }

    private void step() {
        AMapNaviPath path = getNaviPath();
        if (!guiding || paused || path == null) {
            return;
        }
        List<double[]> pts = new ArrayList<>();
        for (NaviLatLng p : path.getCoordList()) {
            pts.add(new double[]{p.getLatitude(), p.getLongitude()});
        }
        double[] cum = RoutePlanner.cumulative(pts);
        double length = cum[cum.length - 1];
        double[] end = pts.get(pts.size() - 1);
        float speed = emulatorSpeed;
        if (naviType == GPSNaviMode) {
            AMapLocation fix = AMapLocationClient.getMockLocation();
            if (fix == null || fix.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                handler.postDelayed(tick, TICK_MS); // no fix yet: wait for one
                return;
            }
            progress = Geo.distance(fix.getLatitude(), fix.getLongitude(), end[0], end[1]) <= ARRIVE_METRES
                    ? length : RoutePlanner.project(pts, fix.getLatitude(), fix.getLongitude());
            speed = fix.hasSpeed() ? fix.getSpeed() * 3.6f : 0;
        }
        progress = Math.min(progress, length);
        boolean arrived = progress >= length - 0.5;
        int next = 1;
        while (next < pts.size() - 1 && cum[next] <= progress) {
            next++;
        }
        double[] at = RoutePlanner.pointAt(pts, progress);
        double[] prev = pts.get(next - 1), ahead = pts.get(Math.min(next, pts.size() - 1));

        AMapNaviLocation location = new AMapNaviLocation();
        location.setCoord(naviLatLng(at));
        location.setBearing((float) Geo.bearing(prev[0], prev[1], ahead[0], ahead[1]));
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        carLocation = location;

        NaviInfo info = new NaviInfo();
        int remaining = (int) Math.round(length - progress);
        info.setPathRetainDistance(remaining);
        info.setPathRetainTime(length <= 0 ? 0 : (int) Math.round(path.getAllTime() * (length - progress) / length));
        info.setCurStepRetainDistance((int) Math.round(Math.max(0, cum[Math.min(next, cum.length - 1)] - progress)));
        info.setIconType(iconType(pts, next, path.getWayPoint()));
        info.setCurrentRoadName(PoiStore.roadNear(at[0], at[1]));
        info.setNextRoadName(PoiStore.roadNear(ahead[0], ahead[1]));
        info.setCurrentSpeed(Math.round(speed));

        for (AMapNaviListener l : listeners) {
            l.onLocationChange(location);
        }
        for (AMapNaviListener l : listeners) {
            l.onNaviInfoUpdate(info);
        }
        AMapNaviView.moveCar(location);

        List<NaviLatLng> ways = path.getWayPoint();
        while (nextWayPoint < ways.size() && progress >= alongOf(pts, cum, ways.get(nextWayPoint))) {
            for (AMapNaviListener l : listeners) {
                l.onArrivedWayPoint(nextWayPoint);
            }
            nextWayPoint++;
        }
        if (!guiding || paused) {
            return; // a listener stopped or paused guidance
        }
        if (arrived) {
            guiding = false;
            for (AMapNaviListener l : listeners) {
                if (naviType == GPSNaviMode) {
                    l.onArriveDestination();
                } else {
                    l.onEndEmulatorNavi();
                }
            }
            return;
        }
        if (naviType != GPSNaviMode) {
            progress += emulatorSpeed / 3.6 * TICK_MS / 1000.0;
        }
        handler.postDelayed(tick, TICK_MS);
    }

    private static double alongOf(List<double[]> pts, double[] cum, NaviLatLng way) {
        for (int i = 0; i < pts.size(); i++) {
            if (pts.get(i)[0] == way.getLatitude() && pts.get(i)[1] == way.getLongitude()) {
                return cum[i];
            }
        }
        return Double.MAX_VALUE;
    }

    /** AMap icon type of the manoeuvre at point i: 2 left, 3 right, 9 straight, 10 way point, 15 end. */
    private static int iconType(List<double[]> pts, int i, List<NaviLatLng> ways) {
        // Every turn of 20° or more counts as plain left or right here, so the real SDK's separate
        // codes for slight, sharp, back and U-turn manoeuvres never appear.
        if (i >= pts.size() - 1) {
            return 15;
        }
        double[] p = pts.get(i);
        for (NaviLatLng w : ways) {
            if (w.getLatitude() == p[0] && w.getLongitude() == p[1]) {
                return 10;
            }
        }
        double[] in = Geo.local(pts.get(i - 1), p), out = Geo.local(p, pts.get(i + 1));
        double turn = Math.toDegrees(Math.atan2(in[0] * out[1] - in[1] * out[0], in[0] * out[0] + in[1] * out[1]));
        return Math.abs(turn) < 20 ? 9 : turn > 0 ? 2 : 3;
    }
}
