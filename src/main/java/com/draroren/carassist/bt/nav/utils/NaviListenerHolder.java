/*
 * Keeps at most one AMapNavi listener registered through this holder. Adding a listener first
 * removes the one added before, and the count tracks whether one is registered.
 */
package com.draroren.carassist.bt.nav.utils;

import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;

public class NaviListenerHolder
{
    public int listenerCount = 0;
    private AMapNaviListener naviListener = null;

    public void addListener(AMapNavi aMapNavi, AMapNaviListener listener)
    {
        Log.d("RouteNav", "[addAMapNaviListener] aMapNavi=" + aMapNavi + " listener=" + listener);

        if (aMapNavi == null || listener == null)
        {
            return;
        }

        if (listenerCount > 0)
        {
            // A listener is already registered, so it is removed first; the count drops to 0,
            // which lets the new one be added below.
            removeListener(aMapNavi, naviListener);
        }
        if (listenerCount == 0)
        {
            aMapNavi.addAMapNaviListener(listener);
            naviListener = listener;
            listenerCount++;
        }
    }

    public void removeListener(AMapNavi aMapNavi, AMapNaviListener listener)
    {
        if (aMapNavi != null && listener != null && listenerCount > 0)
        {
            aMapNavi.removeAMapNaviListener(listener);
            // Only the count changes here; the stored listener reference stays as it was.
            listenerCount--;
        }
    }
}
