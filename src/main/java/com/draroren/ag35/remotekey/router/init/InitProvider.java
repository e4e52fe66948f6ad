/*
 * Registers router services at app start. The content provider's onCreate starts a background
 * thread, which reads this application's manifest meta-data. It passes each key whose value is the
 * string "router", in any case, to Router.registerClass as a class name. Registration is
 * asynchronous, so Router.get can return null for a service until that thread finishes. The
 * provider serves no data: its query and write methods are stubs.
 */
package com.draroren.ag35.remotekey.router.init;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.draroren.ag35.remotekey.router.Router;

/**
 * 使用contentProvider在应用启动时注册router
 */
public class InitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Class loading and instantiation run on the new thread, not the main thread, and
        // returning true reports the provider as loaded.
        startInitThread();
        return true;
    }

    private void startInitThread() {
        Thread t = new Thread(() -> loadRouters());
        t.start();
    }

    private void loadRouters() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            ApplicationInfo info = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // Without meta-data the bundle is null and the exception is caught, so nothing
            // registers; one bad class name is skipped and the rest still register.
            for (String key : bundle.keySet()) {
                //找出所有的key的值是router的
                if (bundle.get(key) instanceof String && "router".equalsIgnoreCase(bundle.getString(key))) {
                    try {
                        // The meta-data key itself is the fully qualified class name; the "router"
                        // value only marks it for loading.
                        Class clz = Class
                                .forName(key);
                        Router.registerClass(clz);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No data is served: query and getType return null, and delete and update report zero rows.
     */
    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
