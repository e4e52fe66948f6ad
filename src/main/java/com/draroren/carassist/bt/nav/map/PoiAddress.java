/*
 * Holds one point of interest, built from an AMap search item or parsed from text. It offers
 * display helpers for straight-line distance, first type, address line and date. serialize and
 * parse convert it to and from a ten-field, tilde-separated string.
 */
package com.draroren.carassist.bt.nav.map;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.Photo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PoiAddress {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    public String title;
    public String poiTypeDesc;
    public String cityName;
    public String adName;
    public LatLng location;
    public String snippet;
    public String poiId;
    public String photoUrl;
    public long timestamp;

    public PoiAddress() {

    }

    @Override
    public String toString() {
        StringBuffer sbf = new StringBuffer();
        sbf.append("title=" + title);
        sbf.append(" poiTypeDesc=" + poiTypeDesc);
        sbf.append(" cityName=" + cityName);
        sbf.append(" adName=" + adName);
        if (null != location) {
            sbf.append(" location=" + location.toString());
        }
        sbf.append(" poiId=" + poiId);
        sbf.append(" photoUrl=" + photoUrl);
        sbf.append(" timestamp=" + timestamp);

        return sbf.toString();
    }

    /**
     * Copies the item's fields and keeps only the first photo URL, or an empty string when there
     * are none. It stamps the current time in milliseconds.
     */
    public PoiAddress(PoiItem poiItem) {
        title = poiItem.getTitle();
        poiTypeDesc = poiItem.getTypeDes();
        cityName = poiItem.getCityName();
        adName = poiItem.getAdName();
        location = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        snippet = poiItem.getSnippet();
        poiId = poiItem.getPoiId();
        if (poiItem.getPhotos().size() > 0) {
            photoUrl = ((Photo) poiItem.getPhotos().get(0)).getUrl();
        } else {
            photoUrl = "";
        }
        timestamp = System.currentTimeMillis();
    }

    /**
     * Uses straight-line distance from this point's location, which must be set. Above 1000 metres
     * the kilometres are truncated, so 1999.9 gives "1公里"; 1000 or less gives whole metres. A null
     * target yields an empty string.
     */
    public String distanceTo(LatLng toLatLng) {
        if (null == toLatLng) {
            return "";
        }

        float dis = AMapUtils.calculateLineDistance(location, toLatLng);
        Log.i("TAG", "latitude1=" + location.latitude + " longitude1=" + location.longitude
                + " latitude2=" + toLatLng.latitude + " longitude2=" + toLatLng.longitude + " dis=" + dis);
        if (dis > 1000) {
            return String.valueOf(((int) AMapUtils.calculateLineDistance(location, toLatLng)) / 1000) + "公里";
        } else {
            return String.valueOf((int) dis) + "米";
        }
    }

    /**
     * Returns the part before the first semicolon, so "a;b" gives "a". An empty or null
     * description, or one like ";" whose split has no parts, gives an empty string.
     */
    public String getFirstPoiType() {
        if (TextUtils.isEmpty(poiTypeDesc)) {
            return "";
        }
        String[] types = poiTypeDesc.split(";");
        if (types.length > 0) {
            return types[0];
        }
        return "";
    }

    /**
     * Null parts appear as the text "null" in the joined line.
     */
    public String getAddressLine() {
        return cityName + "-" + adName + "-" + snippet;
    }

    /**
     * Writes the ten fields in the order parse reads them; null strings are written as "null", and
     * location must be set. A field containing a tilde changes the field count, so the result will
     * not parse.
     */
    public String serialize() {
        StringBuffer sbf = new StringBuffer();
        sbf.append(title);
        sbf.append("~");
        sbf.append(poiTypeDesc);
        sbf.append("~");
        sbf.append(cityName);
        sbf.append("~");
        sbf.append(adName);
        sbf.append("~");
        sbf.append(location.latitude);
        sbf.append("~");
        sbf.append(location.longitude);
        sbf.append("~");
        sbf.append(snippet);
        sbf.append("~");
        sbf.append(poiId);
        sbf.append("~");
        sbf.append(photoUrl);
        sbf.append("~");
        sbf.append(timestamp);

        return sbf.toString();
    }

    public static PoiAddress parse(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] fields = str.split("~");
        // Any count other than ten returns null instead of a partial object; a malformed number in
        // fields 4, 5 or 9 throws.
        if (fields.length != 10) {
            return null;
        }
        PoiAddress pi = new PoiAddress();
        pi.title = fields[0];
        pi.poiTypeDesc = fields[1];
        pi.cityName = fields[2];
        pi.adName = fields[3];
        pi.location = new LatLng(Double.parseDouble(fields[4]), Double.parseDouble(fields[5]));
        pi.snippet = fields[6];
        pi.poiId = fields[7];
        // Only the photo URL turns the text "null" back into null; other fields keep it as literal
        // text.
        pi.photoUrl = fields[8] == null || !fields[8].equals("null") ? fields[8] : null;
        pi.timestamp = Long.parseLong(fields[9]);

        return pi;
    }

    /**
     * A timestamp of 0, as left by the no-argument constructor, shows as an empty string.
     */
    public String getDateText() {
        if (timestamp > 0) {
            return DATE_FORMAT.format(new Date(timestamp));
        }
        return "";
    }
}
