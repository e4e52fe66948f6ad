/*
 * Helpers for the location needs of navigation. They check that both coarse and fine location
 * permissions are granted and check whether any location provider is on. They also show a dialog
 * that sends the user to the system location settings. The two checks only report and log the
 * state; nothing here requests permissions.
 */
package com.draroren.carassist.bt.nav.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.draroren.carassist.bt.nav.AppResources;

public class LocationPermissionUtil
{
    private static final String TAG = LocationPermissionUtil.class.getSimpleName();

    public static boolean hasLocationPermission(Context context)
    {
        int wifiLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        int GpsLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        Log.d(TAG, "[isWifiLocationPermission] wifiLocationPermission=" + wifiLocationPermission + " GpsLocationPermission=" + GpsLocationPermission);

        // Returns true only when both permissions are granted; either one alone is not enough.
        return (wifiLocationPermission == PackageManager.PERMISSION_GRANTED && GpsLocationPermission == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isGpsEnabled(Context context)
    {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.d(TAG, "[isGpsOpen] gps=" + gps + " network=" + network);
        // Either the GPS or the network provider counts, so a device with only network location
        // enabled still reports true.
        return gps || network;
    }

    public static void showGpsDialog(final Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, AppResources.LayoutRes.layout_gps_dialog, null);
        // Back presses and outside touches cannot close the dialog, so its two buttons are the
        // only way out.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // The custom view goes onto the dialog window after show(), replacing the default content,
        // and the transparent background removes the default window frame behind the layout.
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        Button btnCancel = view.findViewById(AppResources.IdRes.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnConfirm = view.findViewById(AppResources.IdRes.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location source settings and then closes the dialog; nothing
                // here checks the providers again afterwards.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                context.startActivity(intent);
                dialog.dismiss();
            }
        });
    }

}
