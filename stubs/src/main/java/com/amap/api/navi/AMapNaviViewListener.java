// Stand-in for the AMap navigation SDK's AMapNaviViewListener: events of an AMapNaviView (view
// loaded, map locked/unlocked to the car, view mode, buttons), delivered on the main looper.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onScanViewButtonClick();

    void onLockMap(boolean isLock);

    void onNaviViewLoaded();

    void onMapTypeChanged(int mapType);

    void onNaviViewShowMode(int mode);
}
