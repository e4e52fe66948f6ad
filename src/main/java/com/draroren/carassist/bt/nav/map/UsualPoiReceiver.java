/*
 * Forwards checked home and company coordinates from the broadcast to the NavUsualPoiView that
 * creates and registers this receiver and unregisters it on release.
 */
package com.draroren.carassist.bt.nav.map;

import com.amap.api.maps.model.LatLng;

/**
 * 接收位置更新的广播
 */
public class UsualPoiReceiver extends BasePositionReceiver {

    private NavUsualPoiView navView;

    public UsualPoiReceiver(NavUsualPoiView navView) {
        this.navView = navView;
    }

    @Override
    protected void onHomeUpdate(LatLng homeLatlng) {
        if (navView != null) {
            navView.updateHomePosition(homeLatlng);
        }
    }

    @Override
    protected void onCompanyUpdate(LatLng companyLatlng) {
        if (navView != null) {
            navView.updateCompanyPosition(companyLatlng);
        }
    }
}
