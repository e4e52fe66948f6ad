/*
 * Runs a started service that opens MusicLockActivity when the screen turns on during playback. A
 * static flag keeps startService from starting it twice, and the screen receiver is registered in
 * onCreate and removed in onDestroy. On screen-on the receiver checks, in order, the useLock
 * setting, a secure keyguard, a current track, that track's source and a playing status of 1 from
 * MusicPlayManager, and starts the activity only if every check passes.
 */
package com.draroren.ag35.remotekey.multimedia.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicLockActivity;

import java.lang.reflect.Method;

public class LockerService extends Service {


    private ScreenReceiver screenReceiver;
    /**
     * Set when a start is requested and cleared in onDestroy; being static, it is false again in a
     * new process.
     */
    static boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        isRunning = false;
    }

    public static void startService(Context context) {
        Log.d("锁屏", "startService" + isRunning);
        // If starting throws, for example when a background start is refused, the error is printed
        // and isRunning stays false.
        try {
            if (!isRunning) {
                Intent intent = new Intent(context, LockerService.class);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startService(intent);
                isRunning = true;
                Log.d("锁屏", "startService" + isRunning);
            }
        } catch (
                Exception e) {

            e.printStackTrace();
        }

    }

    private void registerScreenReceiver() {
        // Prevents a second registration, just as unregisterScreenReceiver prevents a second
        // unregister.
        if (screenReceiver != null) {
            return;
        }
        IntentFilter screenFilter = new IntentFilter();
        // Screen on and off broadcasts are only delivered to receivers registered in code;
        // power-connected is accepted here but ignored in onReceive.
        screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, screenFilter);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver == null) {
            return;
        }
        unregisterReceiver(screenReceiver);
        screenReceiver = null;
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.d("锁屏", "ACTION_SCREEN_ON");
                // useLock comes from the app's private "<package>.Settings" preferences and
                // defaults to off.
                SharedPreferences setttings = getBaseContext().getSharedPreferences(getBaseContext().getPackageName() + ".Settings", Context.MODE_PRIVATE);
                Boolean useLock = setttings.getBoolean("useLock", false);
                if (!useLock) {
                    return;
                }
                if (!isDeviceSecure()) {
                    return;
                }
                if (MusicPlayManager.currentTrack == null) {
                    return;
                }
                // Tracks from this one source never get the lock activity.
                if (MusicPlayManager.currentTrack.getSource().equals("QQ")) {
                    return;
                }

                if (MusicPlayManager.getInstance(getBaseContext()).getPlayingStatus() != 1) {
                    return;
                }

                Log.d("锁屏", "FLAG_ACTIVITY_NEW_TASK");
                Intent newIntent = new Intent(getBaseContext(), MusicLockActivity.class);
                // NEW_TASK is needed because the start comes from a receiver, not an activity
                // context.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getBaseContext().startActivity(newIntent);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d("锁屏", "ACTION_SCREEN_OFF");
            }
        }
    }


    private boolean isDeviceSecure() {
        // isKeyguardSecure exists from API 16; older systems fall back to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            KeyguardManager keyguardManager = (KeyguardManager) getBaseContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager.isKeyguardSecure();
        } else {
            return isSecureByLockPattern();
        }
    }

    private boolean isSecureByLockPattern() {
        boolean isSecure = false;
        // Calls the hidden LockPatternUtils.isSecure by reflection; any failure leaves the result
        // false.
        try {
            Class<?> lockUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockUtils = lockUtilsClass.getConstructor(Context.class).newInstance(getApplicationContext());

            Method method = null;
            method = lockUtilsClass.getMethod("isSecure");
            isSecure = (Boolean) method.invoke(lockUtils);

        } catch (Exception e1) {
        }

        return isSecure;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it is only used through startService.
        return null;
    }
}
