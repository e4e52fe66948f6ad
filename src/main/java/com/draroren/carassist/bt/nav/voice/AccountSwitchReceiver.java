/*
 * On any broadcast it receives, logs the intent and calls RouteNaviActivity.finishInstance; it
 * does not inspect the intent's action or extras.
 */
package com.draroren.carassist.bt.nav.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draroren.carassist.bt.nav.route.RouteNaviActivity;

public class AccountSwitchReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("AccountSwitchReceiver", "[onReceive] intent=" + intent);
        RouteNaviActivity.finishInstance();
    }
}
