// Stand-in for the AMap map SDK's UiSettings: which of the map's own controls are shown.
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled, zoomControlsEnabled = true, scaleControlsEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean b) { myLocationButtonEnabled = b; }
    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
    public void setZoomControlsEnabled(boolean b) { zoomControlsEnabled = b; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setScaleControlsEnabled(boolean b) { scaleControlsEnabled = b; }
    public boolean isScaleControlsEnabled() { return scaleControlsEnabled; }
}
