/*
 * Holds a process-wide singleton that stores the Application, starts the imported audio SDK and
 * xUtils with it, and later shuts down the player, its service and the SDK. attachApp must run
 * before initSdk or release, since both read the stored application.
 */
package com.draroren.ag35.remotekey.multimedia;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.draroren.ag35.remotekey.multimedia.service.MusicPlayManager;
import com.draroren.ag35.remotekey.multimedia.service.MusicService2;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class MusicSdkManager {

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private static final MusicSdkManager instance = new MusicSdkManager();
    }

    Application app;

    private MusicSdkManager() {

    }

    public static final MusicSdkManager getInstance() {
        return MusicSdkManager.InstanceHolder.instance;
    }



    public void attachApp(Application application) {
        this.app = application;
    }


    private Object sdkCallback = new Object() {
    };

    /**
     * 初始化sdk
     */
    public void initSdk() {
        ApplicationInfo ai = null;
        String appSecret = "";
        try {
            // The SDK secret comes from the application's manifest meta-data. If the package
            // lookup fails, the error is only printed and SDK initialisation still runs.
            ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            appSecret = ai.metaData.getString("ximalayaAppSecret");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CommonRequest.getInstanse().init(app, appSecret);
        org.xutils.x.Ext.init(app);
    }


    /**
     * 释放资源
     */
    public void release() {
        // The player manager is released and its service stopped before the SDK's player and
        // request layers are released.
        MusicPlayManager.getInstance(app.getApplicationContext()).release();
        Intent intent=new Intent(app,MusicService2.class);
        app.stopService(intent);
        XmPlayerManager.getInstance(app);
        XmPlayerManager.release();
        CommonRequest.release();
    }


}
