// Stand-in for the AMap search SDK's Photo: a POI photo (title and URL).
package com.amap.api.services.poisearch;

public class Photo {
    private String title, url;

    public Photo() {
    }

    public Photo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { url = v; }
}
