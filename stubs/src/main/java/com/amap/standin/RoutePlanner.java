// Stand-in for the AMap routing service (not an AMap API class): computes up to three drive
// routes between stops from straight-line geometry, a detour factor, a highway share and speeds
// per route, and walks a route's polyline for guidance.
package com.amap.standin;

import java.util.ArrayList;
import java.util.List;

public final class RoutePlanner {

    /** Strategy flags. */
    public static final int CONGESTION = 1, NO_HIGHWAY = 2, NO_COST = 4, HIGHWAY_FIRST = 8, MULTI = 16;

    // AMap's drive strategy codes and the flags each stands for (10..20 are the multi-route ones).
    private static final int[] CODES = {10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 0, 4, 6, 1, 24, 7, 8, 9, 34, 39};
    private static final int[] FLAGS = {16, 17, 18, 20, 19, 22, 21, 23, 24, 25, 0, 1, 2, 4, 3, 6, 5, 7, 8, 9};
    private static final int SHORTEST = 2;

    private static final double HIGHWAY_SPEED = 100 / 3.6, CITY_SPEED = 40 / 3.6; // m/s
    private static final double TOLL_PER_KM = 0.45, LIGHTS_PER_CITY_KM = 1.2, JAM_SLOWDOWN = 1.25;

    /** One computed route. Points are {lat, lng}; traffic is {metres, status} per stretch. */
    public static final class Route {
        public String label = "";
        public final List<double[]> points = new ArrayList<>();
        public double length, time;
        public int toll;
        public final List<double[]> lights = new ArrayList<>();
        public final List<int[]> traffic = new ArrayList<>();
        double highwayShare;
        int variant;
    }

    private RoutePlanner() {
    }

    /** AMapNavi.strategyConvert: -1 for contradictory wishes (highway first with no highway/cost). */
    public static int convert(boolean congestion, boolean noHighway, boolean noCost, boolean highwayFirst, boolean multi) {
        if (highwayFirst && (noHighway || noCost)) {
            return -1;
        }
        int flags = (congestion ? CONGESTION : 0) | (noHighway ? NO_HIGHWAY : 0) | (noCost ? NO_COST : 0)
                | (highwayFirst ? HIGHWAY_FIRST : 0) | (multi ? MULTI : 0);
        for (int i = 0; i < CODES.length; i++) {
            if (FLAGS[i] == flags) {
                return CODES[i];
            }
        }
        return multi ? 10 : 0;
    }

    /** The flags of a strategy code; unknown codes (2, 3, 5, 11, ...) count as plain ones. */
    public static int flags(int strategy) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == strategy) {
                return FLAGS[i];
            }
        }
        return strategy >= 10 && strategy <= 20 ? MULTI : 0;
    }

    /**
     * Routes through the stops ({lat, lng}, first start, last end): three for a multi-route
     * strategy, else one. Variant 0 is fast (more highway), 1 short, 2 main roads.
     */
    public static List<Route> plan(List<double[]> stops, int strategy) {
        int flags = flags(strategy);
        double straight = 0;
        for (int i = 1; i < stops.size(); i++) {
            straight += Geo.distance(stops.get(i - 1)[0], stops.get(i - 1)[1], stops.get(i)[0], stops.get(i)[1]);
        }
        List<Route> routes = new ArrayList<>();
        int[] variants = (flags & MULTI) != 0 && straight > 0 ? new int[]{0, 1, 2}
                : new int[]{strategy == SHORTEST ? 1 : 0};
        for (int v : variants) {
            routes.add(build(stops, straight, v, flags));
        }
        label(routes, flags);
        return routes;
    }

    private static Route build(List<double[]> stops, double straight, int variant, int flags) {
        double detour = new double[]{1.28, 1.12, 1.20}[variant];
        double highway = new double[]{0.75, 0.25, 0.50}[variant];
        if ((flags & HIGHWAY_FIRST) != 0) {
            highway = Math.min(0.9, highway + 0.15);
        }
        if ((flags & (NO_HIGHWAY | NO_COST)) != 0) {
            highway = 0; // expressways are toll roads
            detour += 0.05;
        }
        if ((flags & CONGESTION) != 0) {
            detour += 0.04;
        }
        if (straight < 5000) {
            highway = 0; // no highway for short trips
        }
        Route r = new Route();
        r.variant = variant;
        r.highwayShare = highway;
        double side = variant == 1 ? -1 : 1;
        r.points.add(stops.get(0));
        for (int i = 1; i < stops.size(); i++) {
            double[] a = stops.get(i - 1), b = stops.get(i);
            double[] ab = Geo.local(a, b);
            double leg = Math.hypot(ab[0], ab[1]);
            if (leg > 1) {
                // A bend at mid-leg, off the straight line so the two halves add up to detour x leg.
                double off = leg / 2 * Math.sqrt(detour * detour - 1) * side;
                double east = ab[0] / 2 - ab[1] / leg * off, north = ab[1] / 2 + ab[0] / leg * off;
                r.points.add(Geo.offset(a[0], a[1], north, east));
            }
            r.points.add(b);
        }
        for (int i = 1; i < r.points.size(); i++) {
            double[] a = r.points.get(i - 1), b = r.points.get(i);
            r.length += Geo.distance(a[0], a[1], b[0], b[1]);
        }
        boolean jam = (flags & CONGESTION) == 0;
        double city = r.length * (1 - highway), fast = r.length * highway;
        r.time = fast / HIGHWAY_SPEED + city / CITY_SPEED * (jam ? JAM_SLOWDOWN : 1);
        r.toll = (int) Math.round(fast / 1000 * TOLL_PER_KM);
        // City driving at both ends, highway in the middle; lights spread over the city parts.
        int cityStatus = jam ? 2 : 1;
        if (city > 0) {
            r.traffic.add(new int[]{(int) Math.round(city / 2), cityStatus});
        }
        if (fast > 0) {
            r.traffic.add(new int[]{(int) Math.round(fast), 1});
        }
        if (city > 0) {
            r.traffic.add(new int[]{(int) Math.round(city / 2), cityStatus});
        }
        int lights = (int) Math.round(city / 1000 * LIGHTS_PER_CITY_KM);
        for (int i = 0; i < lights; i++) {
            double along = (i + 0.5) * city / lights; // position within the city metres
            double at = along < city / 2 ? along : along + fast;
            r.lights.add(pointAt(r.points, at));
        }
        return r;
    }

    private static void label(List<Route> routes, int flags) {
        if (routes.size() == 1) {
            Route r = routes.get(0);
            List<String> words = new ArrayList<>();
            if ((flags & CONGESTION) != 0) words.add("躲避拥堵");
            if ((flags & NO_HIGHWAY) != 0) words.add("不走高速");
            if ((flags & NO_COST) != 0) words.add("少收费");
            if ((flags & HIGHWAY_FIRST) != 0) words.add("高速优先");
            if (r.variant == 1) words.add("距离最短");
            r.label = words.isEmpty() ? "推荐" : String.join(",", words);
            return;
        }
        double minTime = Double.MAX_VALUE, minLength = Double.MAX_VALUE, maxHighway = 0;
        int minLights = Integer.MAX_VALUE, maxLights = 0;
        for (Route r : routes) {
            minTime = Math.min(minTime, r.time);
            minLength = Math.min(minLength, r.length);
            maxHighway = Math.max(maxHighway, r.highwayShare);
            minLights = Math.min(minLights, r.lights.size());
            maxLights = Math.max(maxLights, r.lights.size());
        }
        int spare = 0;
        for (Route r : routes) {
            List<String> words = new ArrayList<>();
            if (r.time == minTime) words.add("时间最短");
            if (r.length == minLength) words.add("距离最短");
            if (maxHighway > 0 && r.highwayShare == maxHighway) words.add("高速较多");
            if (minLights < maxLights && r.lights.size() == minLights) words.add("红绿灯少");
            if (words.isEmpty()) {
                words.add(r.variant == 2 ? "大路优先" : "备选方案" + "一二三".charAt(spare++));
            }
            r.label = String.join(",", words);
        }
    }

    /** Cumulative metres at each point of a polyline. */
    public static double[] cumulative(List<double[]> points) {
        double[] cum = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1), b = points.get(i);
            cum[i] = cum[i - 1] + Geo.distance(a[0], a[1], b[0], b[1]);
        }
        return cum;
    }

    /** The point metres along a polyline (clamped to its ends). */
    public static double[] pointAt(List<double[]> points, double metres) {
        double[] cum = cumulative(points);
        if (metres <= 0 || points.size() < 2) {
            return points.get(0);
        }
        for (int i = 1; i < points.size(); i++) {
            if (metres <= cum[i]) {
                double seg = cum[i] - cum[i - 1];
                double t = seg <= 0 ? 0 : (metres - cum[i - 1]) / seg;
                double[] a = points.get(i - 1), b = points.get(i);
                return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
            }
        }
        return points.get(points.size() - 1);
    }

    /** Metres along the polyline of the point on it nearest to (lat, lng). */
    public static double project(List<double[]> points, double lat, double lng) {
        double[] cum = cumulative(points);
        double best = Double.MAX_VALUE, along = 0;
        double[] p = {lat, lng};
        for (int i = 1; i < points.size(); i++) {
            double[] a = points.get(i - 1);
            double[] ab = Geo.local(a, points.get(i)), ap = Geo.local(a, p);
            double len2 = ab[0] * ab[0] + ab[1] * ab[1];
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (ap[0] * ab[0] + ap[1] * ab[1]) / len2));
            double dx = ap[0] - t * ab[0], dy = ap[1] - t * ab[1];
            double d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                along = cum[i - 1] + t * (cum[i] - cum[i - 1]);
            }
        }
        return along;
    }
}
