/*
 * Keeps a history of searched addresses in its own preferences file, with one serialized
 * PoiAddress per entry keyed by the address title. addAddress stamps the current time and commits,
 * getHistory parses every stored entry and sorts them by that timestamp, newest first, and clear
 * drops all entries. The singleton keeps the preferences of the first Context passed.
 */
package com.draroren.carassist.bt.nav.addresssearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.draroren.carassist.bt.nav.map.PoiAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 地址查询历史
 */
public class AddressQueryHistory {

    private static final String TAG = AddressQueryHistory.class.getSimpleName();
    private static AddressQueryHistory instance = null;

    private SharedPreferences preferences;

    private AddressQueryHistory(Context context) {
        preferences = context.getSharedPreferences("address_query_history", Context.MODE_PRIVATE);
    }

    synchronized
    public static AddressQueryHistory getInstance(Context context) {
        if (instance == null) {
            instance = new AddressQueryHistory(context);
        }
        return instance;
    }

    /**
     * 读取地址查询历史记录，按时间从新到旧排列
     */
    public List<PoiAddress> getHistory() {
        List<PoiAddress> addressItemList = new ArrayList<PoiAddress>();
        Map<String, ?> allItems = preferences.getAll();
        Iterator<?> iterator = allItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String value = (String) entry.getValue();
            PoiAddress poiInfo = PoiAddress.parse(value);
            if (poiInfo != null) { // 上面的方法可能返回空值
                addressItemList.add(poiInfo);
            }
        }
        // Sorts by timestamp, newest first. For entries at 1000 and 2000, a minus b for (1000,
        // 2000) is -1000, which gives 1, so the 2000 entry comes first. Only the sign of the long
        // difference is used, so it is never narrowed to an int.
        Collections.sort(addressItemList, new Comparator<PoiAddress>() {
            @Override
            public int compare(PoiAddress o1, PoiAddress o2) {
                return compareByTime(o1, o2);
            }
            public int compareByTime(PoiAddress a, PoiAddress b) {
                long result = a.timestamp - b.timestamp;
                if (result > 0) {
                    return -1;
                } else if (result < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        for (PoiAddress info : addressItemList) {
            Log.v(TAG, "poiInfo title=" + info.title + " time=" + info.timestamp);
        }
        return addressItemList;
    }

    public boolean addAddress(PoiAddress item) {
        Log.d(TAG, "[addAddressItem] poiinfo=" + item);
        if (item == null) {
            Log.w(TAG, "[addAddressItem] poiInfo is null");
            return false;
        }
        // The title is the storage key, so an address without a title cannot be stored.
        if (TextUtils.isEmpty(item.title)) {
            Log.w(TAG, "[addAddressItem] poiInfo.title is empty");
            return false;
        }
        // 覆盖相同地址记录
        SharedPreferences.Editor editor = preferences.edit();
        // Because entries are keyed by title, a new search with the same title replaces the older
        // record and moves it to the top instead of adding a duplicate.
        String key = item.title;
        // 更新地址的时间戳
        item.timestamp = System.currentTimeMillis();
        String value = item.serialize();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Removes every history entry in one synchronous commit and returns whether the write
     * succeeded.
     */
    public boolean clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }

}
