/*
 * Wraps either a PoiAddress or a NavRouteRecord with a type tag, so one list can hold both kinds
 * of favorites. TimeComparator orders that list with home first, company second, then the rest
 * from newest to oldest.
 */
package com.draroren.carassist.bt.nav.favorite;

import com.draroren.carassist.bt.nav.map.PoiAddress;
import com.draroren.carassist.bt.nav.route.NavRouteRecord;

import java.util.Comparator;

public class FavoriteItem {

    // 单个的POI地址
    public static final int TYPE_SINGLE_POI = 1;
    // 自驾路线
    public static final int TYPE_DRIVE_ROUTE = 2;
    // 家的地址
    public static final int TYPE_POI_HOME_ADDR = 3;
    // 公司的地址
    public static final int TYPE_POI_COMPANY_ADDR = 4;

    // 收藏项类型
    public int type;
    // 收藏项的POI信息
    public PoiAddress poi;
    // 收藏项的自驾路线
    public NavRouteRecord pathItem;

    /**
     * Always tags the item as a single POI; callers that build home or company items overwrite
     * type afterwards.
     */
    public FavoriteItem(PoiAddress poi) {
        this.poi = poi;
        this.type = TYPE_SINGLE_POI;
    }

    public FavoriteItem(NavRouteRecord pathItem) {
        this.pathItem = pathItem;
        this.type = TYPE_DRIVE_ROUTE;
    }

    public static class TimeComparator implements Comparator<FavoriteItem> {
        @Override
        public int compare(FavoriteItem arg0, FavoriteItem arg1) {
            return compareItems(arg0, arg1);
        }

        public int compareItems(FavoriteItem arg0, FavoriteItem arg1) {
            // Home时间取距离1970无限大，公司次之，其他按时间
            long timeA = getSortTime(arg0);
            long timeB = getSortTime(arg1);
            if (timeA > timeB) {
                return -1;
            } else if (timeA < timeB) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * Near-maximum sentinel times put home (MAX-1) and company (MAX-2) above every real time;
         * for example, items at 1000 and 2000 sort as home, company, 2000, 1000. Routes use their
         * record time and POIs their save timestamp.
         */
        private long getSortTime(FavoriteItem something){
            if (something.type == FavoriteItem.TYPE_DRIVE_ROUTE) {
                return something.pathItem.time;
            }else if(something.type == FavoriteItem.TYPE_POI_HOME_ADDR){
                return Long.MAX_VALUE-1;
            }else if(something.type == FavoriteItem.TYPE_POI_COMPANY_ADDR){
                return Long.MAX_VALUE-2;
            } else {
                return something.poi.timestamp;
            }
        }
    }
}
