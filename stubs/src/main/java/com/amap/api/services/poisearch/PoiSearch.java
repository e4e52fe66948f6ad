// Stand-in for the AMap search SDK's PoiSearch: searches the stand-in POI store by keyword and
// category, in a city (strictly with setCityLimit, else city first) or within a SearchBound circle,
// ranked by match or by distance, paged; looks POIs up by id. Results reach the listener later on
// the main looper with code 1000 (1901 for an empty keyword and category, or an unknown id).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.standin.PoiStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    static final int CODE_OK = 1000, CODE_INVALID_PARAMETER = 1901;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, category, city;
        private int pageSize = 20, pageNum = 1;
        private boolean cityLimit, distanceSort = true;
        private LatLonPoint location;

        public Query(String query, String category) {
            this(query, category, "");
        }

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return query; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        /** 1..50 POIs a page. */
        public void setPageSize(int n) { pageSize = Math.max(1, Math.min(50, n)); }
        public int getPageSize() { return pageSize; }
        /** Page number; 0 and 1 both mean the first page. */
        public void setPageNum(int n) { pageNum = n; }
        public int getPageNum() { return pageNum; }
        public void setCityLimit(boolean b) { cityLimit = b; }
        public boolean getCityLimit() { return cityLimit; }
        public void setLocation(LatLonPoint p) { location = p; }
        public LatLonPoint getLocation() { return location; }
        public void setDistanceSort(boolean b) { distanceSort = b; }
        public boolean isDistanceSort() { return distanceSort; }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return query.equals(q.query) && category.equals(q.category) && city.equals(q.city)
                    && pageSize == q.pageSize && pageNum == q.pageNum && cityLimit == q.cityLimit
                    && distanceSort == q.distanceSort
                    && (location == null ? q.location == null : location.equals(q.location));
        }

        @Override
        public int hashCode() {
            return (query + "|" + category + "|" + city).hashCode() * 31 + pageNum * 7 + pageSize;
        }
    }

    public static class SearchBound {
        public static final String BOUND_SHAPE = "Bound";

        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() { return center; }
        public int getRange() { return range; }
        public boolean isDistanceSort() { return distanceSort; }
        public String getShape() { return BOUND_SHAPE; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The Context is ignored in this stub, whereas the real SDK's PoiSearch uses it to reach
     * AMap's online search service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener l) { listener = l; }
    public void setQuery(Query q) { query = q; }
    public Query getQuery() { return query; }
    public void setBound(SearchBound b) { bound = b; }
    public SearchBound getBound() { return bound; }

    /**
     * The stub runs the whole search against the fixed local PoiStore on the caller's thread and
     * posts only the callback to the main looper; the real SDK sends the query to AMap's web
     * service in the background.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        final PoiResult result = q == null || (q.getQueryString().trim().isEmpty() && q.getCategory().trim().isEmpty())
                ? null : search(q, b);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, result == null ? CODE_INVALID_PARAMETER : CODE_OK);
                }
            }
        });
    }

    /**
     * The id is looked up in the fixed local PoiStore on the caller's thread, so only ids present
     * there succeed, unlike the real SDK, which asks AMap's online service for any POI id.
     */
    public void searchPOIIdAsyn(String poiId) {
        PoiStore.Entry e = poiId == null ? null : PoiStore.byId(poiId);
        final PoiItem item = e == null ? null : item(e, null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiItemSearched(item, item == null ? CODE_INVALID_PARAMETER : CODE_OK);
                }
            }
        });
    }

    private static PoiResult search(final Query q, SearchBound b) {
        final LatLonPoint center = b != null ? b.getCenter() : q.getLocation();
        List<PoiStore.Entry> found = new ArrayList<>();
        for (PoiStore.Entry e : PoiStore.matching(q.getQueryString(), q.getCategory())) {
            if (b != null && b.getCenter() != null) {
                if (distance(e, b.getCenter()) > b.getRange()) {
                    continue;
                }
            } else if (q.getCityLimit() && !PoiStore.inCity(e, q.getCity())) {
                continue;
            }
            found.add(e);
        }
        final boolean byDistance = center != null && (b != null ? b.isDistanceSort() : q.isDistanceSort());
        Collections.sort(found, new Comparator<PoiStore.Entry>() {
            @Override
            public int compare(PoiStore.Entry x, PoiStore.Entry y) {
                if (byDistance) {
                    return Double.compare(distance(x, center), distance(y, center));
                }
                int c = PoiStore.score(y, q.getQueryString()) - PoiStore.score(x, q.getQueryString());
                if (c == 0 && !q.getCity().isEmpty()) {
                    c = Boolean.compare(PoiStore.inCity(y, q.getCity()), PoiStore.inCity(x, q.getCity()));
                }
                if (c == 0 && center != null) {
                    c = Double.compare(distance(x, center), distance(y, center));
                }
                return c;
            }
        });
        int size = q.getPageSize(), page = Math.max(1, q.getPageNum()) - 1;
        ArrayList<PoiItem> items = new ArrayList<>();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            items.add(item(found.get(i), center));
        }
        return new PoiResult(q, b, items, (found.size() + size - 1) / size);
    }

    private static double distance(PoiStore.Entry e, LatLonPoint p) {
        return e.distanceTo(p.getLatitude(), p.getLongitude());
    }

    private static PoiItem item(PoiStore.Entry e, LatLonPoint center) {
        PoiItem item = new PoiItem(e.id, new LatLonPoint(e.lat, e.lng), e.name, e.address);
        item.setTypeDes(e.type);
        item.setProvinceName(e.province);
        item.setCityName(e.city);
        item.setCityCode(e.cityCode);
        item.setAdName(e.district);
        item.setAdCode(e.adCode);
        if (center != null) {
            item.setDistance((int) Math.round(distance(e, center)));
        }
        return item;
    }
}
