// Stand-in for the AMap search SDK's DistanceSearch: distance and duration from each origin to a
// destination, straight-line (TYPE_DISTANCE, no duration) or by car (TYPE_DRIVING_DISTANCE, the
// stand-in route planner's default route). Results reach the listener later on the main looper
// with code 1000 (1901 for a query without origins or destination).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.standin.Geo;
import com.amap.standin.RoutePlanner;

import java.util.ArrayList;
import java.util.List;

public class DistanceSearch {
    public static final int TYPE_DISTANCE = 0;
    public static final int TYPE_DRIVING_DISTANCE = 1;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;
        private int type = TYPE_DRIVING_DISTANCE;

        public List<LatLonPoint> getOrigins() { return origins; }
        public void setOrigins(List<LatLonPoint> v) { origins = v == null ? new ArrayList<LatLonPoint>() : v; }
        public void addOrigins(LatLonPoint... ps) {
            for (LatLonPoint p : ps) {
                origins.add(p);
            }
        }
        public LatLonPoint getDestination() { return destination; }
        public void setDestination(LatLonPoint v) { destination = v; }
        public int getType() { return type; }
        public void setType(int v) { type = v; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDistanceSearchListener listener;

    /**
     * The Context is ignored in this stub; the real DistanceSearch uses it to reach AMap's online
     * service.
     */
    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener l) {
        listener = l;
    }

    /**
     * Distances are computed locally on the caller's thread, from Geo or the local RoutePlanner,
     * and only the callback is posted; the real SDK requests them from AMap's web service in the
     * background.
     */
    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        final DistanceResult result = compute(query);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDistanceSearched(result, result == null ? 1901 : 1000);
                }
            }
        });
    }

    private static DistanceResult compute(DistanceQuery q) {
        if (q == null || q.getDestination() == null || q.getOrigins().isEmpty()) {
            return null;
        }
        LatLonPoint d = q.getDestination();
        List<DistanceItem> items = new ArrayList<>();
        for (int i = 0; i < q.getOrigins().size(); i++) {
            LatLonPoint o = q.getOrigins().get(i);
            DistanceItem item = new DistanceItem();
            item.setOriginId(i + 1);
            item.setDestId(1);
            if (q.getType() == TYPE_DISTANCE) {
                item.setDistance((float) Geo.distance(o.getLatitude(), o.getLongitude(), d.getLatitude(), d.getLongitude()));
            } else {
                List<double[]> stops = new ArrayList<>();
                stops.add(new double[]{o.getLatitude(), o.getLongitude()});
                stops.add(new double[]{d.getLatitude(), d.getLongitude()});
                RoutePlanner.Route r = RoutePlanner.plan(stops, 0).get(0);
                item.setDistance((float) r.length);
                item.setDuration((float) r.time);
            }
            items.add(item);
        }
        return new DistanceResult(q, items);
    }
}
