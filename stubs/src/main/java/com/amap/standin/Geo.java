// Stand-in for the AMap SDK's internal geometry (not an AMap API class): great-circle distance,
// bearing, small offsets and the Web Mercator pixel projection shared by the map, search and
// navigation stand-ins.
package com.amap.standin;

public final class Geo {
    /** Mean earth radius in metres, as AMap's calculateLineDistance uses. */
    public static final double EARTH_RADIUS = 6371000.79;
    private static final double METRES_PER_DEGREE = Math.PI * EARTH_RADIUS / 180.0;

    private Geo() {
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(Math.max(0, 1 - a)));
    }

    /** Initial bearing from point 1 to point 2, degrees clockwise from north in [0, 360). */
    public static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The point north and east metres away from (lat, lng), on a local flat approximation. */
    public static double[] offset(double lat, double lng, double north, double east) {
        double dLat = north / METRES_PER_DEGREE;
        double dLng = east / (METRES_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(lat))));
        return new double[]{lat + dLat, lng + dLng};
    }

    /** Local metres (east, north) of b seen from a. */
    public static double[] local(double[] a, double[] b) {
        double east = (b[1] - a[1]) * METRES_PER_DEGREE * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
        double north = (b[0] - a[0]) * METRES_PER_DEGREE;
        return new double[]{east, north};
    }

    /** Web Mercator world pixel (x, y) of a point at a zoom level, 256-pixel tiles. */
    public static double[] toPixel(double lat, double lng, double zoom) {
        double world = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        double x = (lng + 180) / 360 * world;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        return new double[]{x, y};
    }

    /** Inverse of toPixel: (lat, lng) of a world pixel. */
    public static double[] fromPixel(double x, double y, double zoom) {
        double world = 256 * Math.pow(2, zoom);
        double lng = x / world * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / world;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new double[]{lat, lng};
    }
}
