/*
 * Routes broadcast home and company coordinates to the given MyMapFragment's distance refresh
 * methods, doing nothing when the fragment reference is null.
 */
package com.draroren.carassist.bt.nav.map;

import com.amap.api.maps.model.LatLng;

/**
 * 接收位置更新的广播
 */
public class MapFragmentPositionReceiver extends BasePositionReceiver {

    /**
     * Set only through the constructor and held for the receiver's whole lifetime.
     */
    private MyMapFragment mapFragment;

    public MapFragmentPositionReceiver(MyMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    protected void onHomeUpdate(LatLng homeLatlng) {
        if (mapFragment != null) {
            mapFragment.refreshHomeDistance(homeLatlng);
        }
    }

    @Override
    protected void onCompanyUpdate(LatLng companyLatlng) {
        if (mapFragment != null) {
            mapFragment.refreshCompanyDistance(companyLatlng);
        }
    }
}
