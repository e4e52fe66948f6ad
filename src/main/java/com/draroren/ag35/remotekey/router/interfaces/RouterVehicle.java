/*
 * Router service contract whose two methods take a Context; vehicleDetail also takes an untyped
 * Object.
 */
package com.draroren.ag35.remotekey.router.interfaces;

import android.content.Context;

public interface RouterVehicle {

    void vehicleDetail(Context context, Object obj);

    void vehicleBind(Context context);

}
