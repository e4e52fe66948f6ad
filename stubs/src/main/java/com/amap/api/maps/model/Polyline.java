// Stand-in for the AMap map SDK's Polyline: a line on a map (e.g. a route), made by
// AMap.addPolyline.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private List<LatLng> points;
    private float width, zIndex, transparency;
    private int color;
    private boolean visible, removed;

    /** Made by the stand-in AMap (the real constructor takes an internal delegate). */
    public Polyline(String id, PolylineOptions o) {
        this.id = id;
        this.points = new ArrayList<>(o.getPoints());
        this.width = o.getWidth();
        this.color = o.getColor();
        this.zIndex = o.getZIndex();
        this.transparency = o.getTransparency();
        this.visible = o.isVisible();
    }

    public String getId() { return id; }
    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> ps) { points = new ArrayList<>(ps); }
    public float getWidth() { return width; }
    public void setWidth(float w) { width = w; }
    public int getColor() { return color; }
    public void setColor(int c) { color = c; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float z) { zIndex = z; }
    public float getTransparency() { return transparency; }
    public void setTransparency(float t) { transparency = t; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public boolean isRemoved() { return removed; }

    /** Takes the line off its map. */
    public void remove() {
        removed = true;
    }
}
