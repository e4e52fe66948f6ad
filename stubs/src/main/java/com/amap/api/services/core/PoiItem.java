// Stand-in for the AMap search SDK's PoiItem: one POI of a search result (id, name, address,
// type, position, province / city / district, distance from the search centre, photos).
package com.amap.api.services.core;

import com.amap.api.services.poisearch.Photo;

import java.util.ArrayList;
import java.util.List;

public class PoiItem {
    private final String poiId, title, snippet;
    private final LatLonPoint latLonPoint;
    private String typeDes = "", cityName = "", adName = "", provinceName = "", cityCode = "", adCode = "";
    private int distance = -1;
    private List<Photo> photos = new ArrayList<>();

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.poiId = id;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() { return poiId; }
    public String getTitle() { return title; }
    /** The address. */
    public String getSnippet() { return snippet; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public String getTypeDes() { return typeDes; }
    public void setTypeDes(String v) { typeDes = v; }
    public String getCityName() { return cityName; }
    public void setCityName(String v) { cityName = v; }
    public String getAdName() { return adName; }
    public void setAdName(String v) { adName = v; }
    public String getProvinceName() { return provinceName; }
    public void setProvinceName(String v) { provinceName = v; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String v) { cityCode = v; }
    public String getAdCode() { return adCode; }
    public void setAdCode(String v) { adCode = v; }
    /** Metres from the search centre, -1 without one. */
    public int getDistance() { return distance; }
    public void setDistance(int v) { distance = v; }
    public List<Photo> getPhotos() { return photos; }
    public void setPhotos(List<Photo> v) { photos = v == null ? new ArrayList<Photo>() : v; }

    @Override
    public String toString() {
        return title;
    }
}
