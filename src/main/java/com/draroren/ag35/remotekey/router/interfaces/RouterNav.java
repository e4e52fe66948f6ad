/*
 * Router service contract that takes start and end coordinates as doubles, along with calls to
 * disable, query route ability and report state.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import android.content.Context;

public interface RouterNav {

    void enableCarNav(double startLatitude, double startLongitude, double endLatitude, double endLongitude);

    void disableCarNav();

    void openNavSettings(Context applicationContext);

    boolean canCalculateRoute();

    void notifyNavState(boolean started);
}
