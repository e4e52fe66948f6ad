/*
 * Persists route records in the "nav_path" preferences file, one string entry per record, keyed by
 * its id. save and delete commit synchronously and return the commit result. loadAll parses every
 * entry back and skips any that fail to parse. findRoute searches that list for a record whose
 * start and end titles match.
 */
package com.draroren.carassist.bt.nav.route;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draroren.carassist.bt.nav.map.PoiAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NavRouteStore {

    private static final String TAG = NavRouteStore.class.getSimpleName();

    private static NavRouteStore instance;

    private SharedPreferences preferences;

    private NavRouteStore(Context context) {
        this.preferences = context.getSharedPreferences("nav_path", Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call is kept for the life of the instance.
     */
    public static synchronized NavRouteStore getInstance(Context context) {
        if (null == instance) {
            instance = new NavRouteStore(context);
        }
        return instance;
    }

    public boolean save(NavRouteRecord routeRecord) {
        if (null == routeRecord) return false;
        // The time is stamped before serializing. Saving a record whose id already exists
        // overwrites the earlier entry, so saving one record twice leaves a single entry.
        routeRecord.time = System.currentTimeMillis();
        String key = String.valueOf(routeRecord.getId());
        String value = routeRecord.serialize();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean delete(NavRouteRecord routeRecord) {
        // Ids of zero or less are rejected without touching storage.
        if (null == routeRecord || routeRecord.getId() <= 0) return false;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(String.valueOf(routeRecord.getId()));
        return editor.commit();
    }

    public List<NavRouteRecord> loadAll() {
        List<NavRouteRecord> list = new ArrayList<>();
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Each stored value is cast to String, and entries whose text does not parse are
            // dropped.
            NavRouteRecord routeRecord = NavRouteRecord.parse((String) value);
            if (null != routeRecord) list.add(routeRecord);
        }
        return list;
    }

    public NavRouteRecord findRoute(PoiAddress start, PoiAddress end) {
        if (null == start || null == end) return null;
        String startStr = start.title;
        String endStr = end.title;
        // Both titles must be non-empty. Matching is exact and case-sensitive, uses titles only,
        // and reloads every record on each call. The first match in iteration order is returned.
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) return null;
        List<NavRouteRecord> routeList = loadAll();
        if (!routeList.isEmpty()) {
            for (NavRouteRecord m : routeList) {
                String sStr = m.startPoint.title;
                String eStr = m.endPoint.title;
                if (sStr.equals(startStr) && eStr.equals(endStr)) return m;
            }
        }
        return null;
    }

}
