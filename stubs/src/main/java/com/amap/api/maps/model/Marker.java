// Stand-in for the AMap map SDK's Marker: a marker on a map, made by AMap.addMarker.
package com.amap.api.maps.model;

public final class Marker {
    private final String id;
    private LatLng position;
    private final String title, snippet;
    private final boolean draggable;
    private boolean removed;

    /** Made by the stand-in AMap (the real constructor takes an internal delegate). */
    public Marker(String id, MarkerOptions o) {
        this.id = id;
        this.position = o.getPosition();
        this.title = o.getTitle();
        this.snippet = o.getSnippet();
        this.draggable = o.isDraggable();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng p) { position = p; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isDraggable() { return draggable; }
    public boolean isRemoved() { return removed; }

    /** Takes the marker off its map. */
    public void remove() {
        removed = true;
    }
}
