// Stand-in for the AMap navigation SDK's AMapNaviViewOptions: display settings of an
// AMapNaviView (locked zoom, day/night, auto re-lock, built-in layout, traffic bar, cameras).
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private int zoom = 18;
    private boolean naviNight, autoNaviViewNightMode, autoLockCar = true, layoutVisible = true;
    private boolean trafficBarEnabled = true, cameraInfoUpdateEnabled = true;

    /** Zoom of the locked (car-following) camera, 14..18. */
    public int getZoom() { return zoom; }
    public void setZoom(int z) { zoom = Math.max(14, Math.min(18, z)); }
    public boolean isNaviNight() { return naviNight; }
    public void setNaviNight(boolean b) { naviNight = b; }
    public boolean isAutoNaviViewNightMode() { return autoNaviViewNightMode; }
    public void setAutoNaviViewNightMode(boolean b) { autoNaviViewNightMode = b; }
    public boolean isAutoLockCar() { return autoLockCar; }
    public void setAutoLockCar(boolean b) { autoLockCar = b; }
    public boolean isLayoutVisible() { return layoutVisible; }
    public void setLayoutVisible(boolean b) { layoutVisible = b; }
    public boolean isTrafficBarEnabled() { return trafficBarEnabled; }
    public void setTrafficBarEnabled(boolean b) { trafficBarEnabled = b; }
    public boolean isCameraInfoUpdateEnabled() { return cameraInfoUpdateEnabled; }
    public void setCameraInfoUpdateEnabled(boolean b) { cameraInfoUpdateEnabled = b; }
}
