/*
 * Stores favorite addresses as serialized PoiAddress strings in one private preferences file,
 * keyed by a string the caller chooses: HOME and COMPANY for the two fixed slots, and other keys
 * (such as a POI id) for single favorites. Reads go through getAddress, which parses the stored
 * text, and every home or company helper delegates to it or to removeAddress. Writes stamp the
 * current time on the PoiAddress before serializing and commit synchronously, so the boolean
 * results report whether the write reached storage. getOtherAddresses returns every entry except
 * the two fixed slots.
 */
package com.draroren.carassist.bt.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.draroren.carassist.bt.nav.map.PoiAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地址管理器，负责处理地址收藏(home、公司)
 */
public class NavAddressManager {

    private static final String TAG = NavAddressManager.class.getSimpleName();
    // key表示地址类型
    public static final String HOME = "home";
    public static final String COMPANY = "company";

    /**
     * The single shared instance, created on the first getInstance call and reused afterwards, so
     * the preferences of the first Context passed are kept for the life of the process.
     */
    private static NavAddressManager instance = null;

    private SharedPreferences preferences;

    private NavAddressManager(Context context) {
        preferences = context.getSharedPreferences("nav_address", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Synchronized on the class so two threads calling at the same time cannot build two
     * instances.
     */
    synchronized
    public static NavAddressManager getInstance(Context context) {
        if (instance == null) {
            instance = new NavAddressManager(context);
        }
        return instance;
    }

    public boolean hasHome() {
        return getAddress(HOME) != null;
    }

    public boolean hasCompany() {
        return getAddress(COMPANY) != null;
    }

    /**
     * A missing key and an empty value both yield null, so a removed or never-saved key reads as
     * absent; otherwise it returns whatever PoiAddress.parse makes of the text.
     */
    public PoiAddress getAddress(String key) {
        String addressText = preferences.getString(key, "");
        if (TextUtils.isEmpty(addressText)) {
            return null;
        } else {
            return PoiAddress.parse(addressText);
        }
    }

    /**
     * 查找匹配的地址,引用类型为地址收藏(家、公司)
     */
    public PoiAddress findMatchingAddress(PoiAddress other) {
        if (other == null) {
            return null;
        }
        // 在已保存地址收藏中寻找匹配项
        PoiAddress temp = getAddress(other.poiId);
        // A favorite saved under the POI id itself as key is found first; only then are the ids of
        // the home and company slots compared. The first hit wins, so an id stored both ways
        // returns the keyed entry.
        if (temp != null) {
            return temp;
        }
        // 检查Home
        temp = getHome();
        if (temp != null && temp.poiId.equals(other.poiId)) {
            return temp;
        }
        // 检查Company
        temp = getCompany();
        if (temp != null && temp.poiId.equals(other.poiId)) {
            return temp;
        }
        return null;
    }

    /**
     * 开放接口
     */
    public PoiAddress getHome() {
        return getAddress(NavAddressManager.HOME);
    }

    /**
     * 开放接口
     */
    public PoiAddress getCompany() {
        return getAddress(NavAddressManager.COMPANY);
    }

    /**
     * 开放接口
     */
    public boolean removeHome() {
        return removeAddress(HOME);
    }

    /**
     * 开放接口
     */
    public boolean removeCompany() {
        return removeAddress(COMPANY);
    }

    /**
     * 保存POI信息,poiInfo的id字段必须非空,相同的POI信息会覆盖保存
     *
     * @param addrKey: 用来标记地址收藏类型, 此字段值由调用者定义
     * @param poiInfo:  POI信息
     * @return 保存PoiInfo是否成功
     */
    public boolean saveAddress(String addrKey, PoiAddress poiInfo) {
        if (poiInfo == null || TextUtils.isEmpty(addrKey)) {
            return false;
        }
        // The caller's object is changed, because its timestamp is overwritten before it is
        // serialized, so a saved entry always carries its save time. Saving under an existing key
        // replaces that entry.
        Log.i(TAG, "savePOIInfo key=" + addrKey + " poiID=" + poiInfo.poiId
                + " address=" + poiInfo.snippet + " title=" + poiInfo.title);
        // 更新地址的时间戳
        poiInfo.timestamp = System.currentTimeMillis();
        String uriText = poiInfo.serialize();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(addrKey, uriText);
        // commit writes synchronously and returns false if the write fails.
        return editor.commit();
    }

    /**
     * 删除指定Key的地址
     */
    public boolean removeAddress(String addrKey) {
        if (TextUtils.isEmpty(addrKey)) {
            return false;
        }
        Log.i(TAG, "removePOIInfo key=" + addrKey);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(addrKey);
        return editor.commit();
    }

    public List<PoiAddress> getOtherAddresses() {
        List<PoiAddress> addresses = new ArrayList<PoiAddress>();
        Map<String, ?> items = preferences.getAll();
        for (Map.Entry<String, ?> entry : items.entrySet()) {
            String key = entry.getKey();
            // Skips the two fixed slots; these literals match HOME and COMPANY. Entries whose text
            // parses to null are dropped, so the list can be shorter than the number of stored
            // keys, and its order follows the map from getAll.
            if (key.equals("home") || key.equals("company")) {
                continue;
            }
            String uriText = (String) entry.getValue();
            PoiAddress poi = PoiAddress.parse(uriText);
            if (poi != null) {
                addresses.add(poi);
            }
        }
        return addresses;
    }
}
