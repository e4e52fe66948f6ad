// Stand-in for the AMap cloud POI database (not an AMap API class): a small store of POIs in
// Yangzhou and Nanjing that the search, reverse-geocoding, map-tap and navigation stand-ins read.
package com.amap.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PoiStore {

    /** One POI. Tags are extra search words (the category words users type, e.g. 美食). */
    public static final class Entry {
        public final String id, name, type, tags, province, city, cityCode, district, adCode, address;
        public final double lat, lng;

        Entry(String id, String name, String type, String tags, String province, String city,
              String cityCode, String district, String adCode, String address, double lat, double lng) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.tags = tags;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        public double distanceTo(double la, double ln) {
            return Geo.distance(lat, lng, la, ln);
        }

        /** The road part of the address ("大虹桥路28号" gives "大虹桥路"), or "" when it has none. */
        public String road() {
            Matcher m = ROAD.matcher(address);
            return m.find() ? m.group(1) : "";
        }

        String haystack() {
            return name + " " + type + " " + tags + " " + address + " " + district + " " + city;
        }
    }

    private static final Pattern ROAD = Pattern.compile("^([^0-9]*?(大道|路|街|巷|桥))(?=[0-9]|$)");

    private static Entry yz(String id, String name, String type, String tags, String district,
                            String adCode, String address, double lat, double lng) {
        return new Entry(id, name, type, tags, "江苏省", "扬州市", "0514", district, adCode, address, lat, lng);
    }

    private static Entry nj(String id, String name, String type, String tags, String district,
                            String adCode, String address, double lat, double lng) {
        return new Entry(id, name, type, tags, "江苏省", "南京市", "025", district, adCode, address, lat, lng);
    }

    private static final List<Entry> ALL = Collections.unmodifiableList(Arrays.asList(
            yz("B0FFYZ0001", "瘦西湖风景区", "风景名胜;风景名胜;国家级景点", "景点 旅游 公园", "邗江区", "321003", "大虹桥路28号", 32.4072, 119.4217),
            yz("B0FFYZ0002", "个园", "风景名胜;风景名胜;国家级景点", "景点 旅游 园林", "广陵区", "321002", "盐阜东路10号", 32.3990, 119.4445),
            yz("B0FFYZ0003", "东关街", "风景名胜;风景名胜相关;旅游景点", "景点 旅游 步行街", "广陵区", "321002", "东关街", 32.3965, 119.4452),
            yz("B0FFYZ0004", "富春茶社(得胜桥店)", "餐饮服务;中餐厅;淮扬菜", "美食 餐厅 早茶", "广陵区", "321002", "得胜桥35号", 32.3957, 119.4366),
            yz("B0FFYZ0005", "冶春茶社(丰乐下街店)", "餐饮服务;中餐厅;淮扬菜", "美食 餐厅 早茶", "邗江区", "321003", "丰乐下街8号", 32.4003, 119.4283),
            yz("B0FFYZ0006", "扬州迎宾馆", "住宿服务;宾馆酒店;五星级宾馆", "酒店 宾馆 住宿", "邗江区", "321003", "长春路48号", 32.4046, 119.4198),
            yz("B0FFYZ0007", "中国工商银行(扬州文昌中路支行)", "金融保险服务;银行;中国工商银行", "银行 ATM", "广陵区", "321002", "文昌中路318号", 32.3937, 119.4262),
            yz("B0FFYZ0008", "苏果超市(文昌中路店)", "购物服务;超级市场;超市", "超市 购物", "广陵区", "321002", "文昌中路415号", 32.3934, 119.4331),
            yz("B0FFYZ0009", "扬州站", "交通设施服务;火车站;火车站", "火车站 车站", "邗江区", "321003", "站前路1号", 32.3916, 119.3682),
            yz("B0FFYZ0010", "扬州经济技术开发区管委会", "政府机构及社会团体;政府机关;区县级政府及事业单位", "政府 开发区", "邗江区", "321003", "扬子江南路8号", 32.3596, 119.4168),
            yz("B0FFYZ0011", "中国石化(文昌西路加油站)", "汽车服务;加油站;中国石化", "加油站 加油", "邗江区", "321003", "文昌西路200号", 32.3930, 119.3950),
            nj("B0FFNJ0001", "夫子庙", "风景名胜;风景名胜;国家级景点", "景点 旅游", "秦淮区", "320104", "贡院街152号", 32.0206, 118.7884),
            nj("B0FFNJ0002", "中山陵", "风景名胜;风景名胜;国家级景点", "景点 旅游 陵园", "玄武区", "320102", "石象路7号", 32.0644, 118.8481),
            nj("B0FFNJ0003", "南京南站", "交通设施服务;火车站;火车站", "火车站 车站 高铁", "雨花台区", "320114", "玉兰路98号", 31.9686, 118.7974),
            nj("B0FFNJ0004", "金陵饭店", "住宿服务;宾馆酒店;五星级宾馆", "酒店 宾馆 住宿", "鼓楼区", "320106", "汉中路2号", 32.0437, 118.7799),
            nj("B0FFNJ0005", "南京大牌档(狮子桥店)", "餐饮服务;中餐厅;江苏菜", "美食 餐厅", "鼓楼区", "320106", "狮子桥2号", 32.0618, 118.7802),
            nj("B0FFNJ0006", "中国银行(南京新街口支行)", "金融保险服务;银行;中国银行", "银行 ATM", "玄武区", "320102", "中山东路18号", 32.0420, 118.7880),
            nj("B0FFNJ0007", "苏果超市(新街口店)", "购物服务;超级市场;超市", "超市 购物", "秦淮区", "320104", "中山南路79号", 32.0380, 118.7838),
            nj("B0FFNJ0008", "中国石化(龙蟠中路加油站)", "汽车服务;加油站;中国石化", "加油站 加油", "玄武区", "320102", "龙蟠中路99号", 32.0450, 118.8060)
    ));

    private PoiStore() {
    }

    public static Entry byId(String id) {
        for (Entry e : ALL) {
            if (e.id.equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** The POI nearest to a point, or null when none lies within maxMetres. */
    public static Entry nearest(double lat, double lng, double maxMetres) {
        Entry best = null;
        double bestDistance = maxMetres;
        for (Entry e : ALL) {
            double d = e.distanceTo(lat, lng);
            if (d <= bestDistance) {
                best = e;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * How well a POI matches a keyword: 0 none, 1 every word is in its type, tags or address,
     * 2 every word is in its name (or the keyword names it), 3 the whole keyword is in its name.
     * A word may start with the city's short name ("扬州美食").
     */
    public static int score(Entry e, String keyword) {
        String k = keyword == null ? "" : keyword.trim();
        if (k.isEmpty()) {
            return 1;
        }
        String shortName = e.name.replaceAll("\\(.*\\)", "");
        if (e.name.contains(k)) {
            return 3;
        }
        if (k.contains(shortName)) {
            return 2;
        }
        boolean allInName = true;
        for (String word : k.split("\\s+")) {
            String w = stripCity(e, word);
            if (!e.haystack().contains(w)) {
                return 0;
            }
            allInName &= e.name.contains(w);
        }
        return allInName ? 2 : 1;
    }

    private static String stripCity(Entry e, String word) {
        String city = e.city.replace("市", "");
        return word.startsWith(city) && word.length() > city.length() ? word.substring(city.length()) : word;
    }

    /** Whether the POI is of one of the '|'-separated categories (empty matches all). */
    public static boolean inCategory(Entry e, String category) {
        if (category == null || category.trim().isEmpty()) {
            return true;
        }
        for (String c : category.split("\\|")) {
            if (!c.trim().isEmpty() && (e.type.contains(c.trim()) || e.tags.contains(c.trim()))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the POI lies in a city given by name ("扬州", "扬州市"), city code or adcode. */
    public static boolean inCity(Entry e, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = city.trim();
        String cityAdCode = e.adCode.substring(0, 4) + "00";
        return e.city.startsWith(c) || c.startsWith(e.city.replace("市", ""))
                || c.equals(e.cityCode) || c.equals(cityAdCode) || c.equals(e.adCode);
    }

    /** The POIs whose keyword score is above zero and that are of the category. */
    public static List<Entry> matching(String keyword, String category) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : ALL) {
            if (score(e, keyword) > 0 && inCategory(e, category)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The road name near a point: the road of the nearest POI within 3 km, else 无名道路. */
    public static String roadNear(double lat, double lng) {
        Entry e = nearest(lat, lng, 3000);
        String road = e == null ? "" : e.road();
        return road.isEmpty() ? "无名道路" : road;
    }
}
