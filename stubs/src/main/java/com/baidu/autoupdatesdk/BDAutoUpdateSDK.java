// Stand-in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.BDAutoUpdateSDK (served by no
// registry; the real one asks Baidu's app store). This one asks the backend stand-in instead: the
// update check POSTs the form projectName=xiaohang&phone= to <server>/version/findVersion, where
// <server> is the system property "carassist.server", and compares the answer's build with the
// versionCode of the installed app; the download fetches the answer's versionUrl into a file.
// Callbacks come on the main thread. Without the property, or on any error, the check answers
// "no update" (null, null), as the SDK does when its server cannot be reached.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BDAutoUpdateSDK {
    private static final String TAG = "BDAutoUpdateSDK";
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BDAutoUpdateSDK");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static OkHttpClient client;

    private BDAutoUpdateSDK() {
    }

    /**
     * Checks for a newer version. The third argument is a switch of the real SDK with no effect
     * here.
     */
    public static void cpUpdateCheck(final Context context, final CPCheckUpdateCallback callback, boolean option) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                AppUpdateInfo info = null;
                AppUpdateInfoForInstall infoForInstall = null;
                try {
                    info = check(app);
                    if (info != null) {
                        File apk = apkFile(app, info);
                        if (apk.isFile() && apk.length() == info.getAppSize()) {
                            // Downloaded before: it only waits to be installed.
                            infoForInstall = new AppUpdateInfoForInstall(apk.getAbsolutePath(), info.getAppVersionName(), info.getAppChangeLog());
                            info = null;
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "update check failed: " + e);
                    info = null;
                }
                final AppUpdateInfo answer = info;
                final AppUpdateInfoForInstall answerForInstall = infoForInstall;
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCheckUpdateCallback(answer, answerForInstall);
                    }
                });
            }
        });
    }

    /** Downloads the version of this AppUpdateInfo into a file of the app's cache. */
    public static void cpUpdateDownload(final Context context, final AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (info == null || info.getAppUrl() == null) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(new IllegalArgumentException("no AppUpdateInfo"), "没有可下载的版本");
                    callback.onStop();
                }
            });
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = download(app, info, callback);
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadComplete(apk.getAbsolutePath());
                            callback.onStop();
                        }
                    });
                } catch (final Exception e) {
                    Log.w(TAG, "download failed: " + e);
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e, "下载失败: " + e.getMessage());
                            callback.onStop();
                        }
                    });
                }
            }
        });
    }

    // ------------------------------------------------------------------------------- private

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** The newer version the server offers, or null when there is none. */
    private static AppUpdateInfo check(Context context) throws Exception {
        String server = System.getProperty("carassist.server");
        if (server == null || server.isEmpty()) {
            return null;
        }
        Request request = new Request.Builder()
                .url(server.replaceAll("/+$", "") + "/version/findVersion")
                .post(new FormBody.Builder().add("projectName", "xiaohang").add("phone", "").build())
                .build();
        String body;
        try (Response response = client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code());
            }
            body = response.body().string();
        }
        JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
        JsonElement datas = answer.get("datas");
        if (!"1".equals(string(answer, "code")) || datas == null || !datas.isJsonObject()) {
            return null;
        }
        JsonObject version = datas.getAsJsonObject();
        int build = version.get("build").getAsInt();
        if (build <= installedVersionCode(context)) {
            return null;
        }
        long size = version.has("size") && !version.get("size").isJsonNull() ? version.get("size").getAsLong() : -1;
        return new AppUpdateInfo(string(version, "versionUrl"), build, string(version, "versionShort"),
                string(version, "changelog"), size, 0);
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    @SuppressWarnings("deprecation")
    private static long installedVersionCode(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    /** Where the version of this info is downloaded to. */
    private static File apkFile(Context context, AppUpdateInfo info) {
        String url = info.getAppUrl() == null ? "" : info.getAppUrl();
        int query = url.indexOf('?');
        String name = url.substring(url.lastIndexOf('/', query < 0 ? url.length() : query) + 1, query < 0 ? url.length() : query);
        if (name.isEmpty()) {
            name = "update_" + info.getAppVersionCode() + ".apk";
        }
        return new File(new File(context.getCacheDir(), "bdupdate"), info.getAppVersionCode() + "_" + name);
    }

    private static File download(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) throws IOException {
        File apk = apkFile(context, info);
        File dir = apk.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File partial = new File(dir, apk.getName() + ".part");
        Request request = new Request.Builder().url(info.getAppUrl()).build();
        try (Response response = client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + info.getAppUrl());
            }
            long length = body.contentLength();
            final long total = length > 0 ? length : info.getAppSize();
            long received = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    received += read;
                    final long rcv = received;
                    final long size = total > 0 ? total : received;
                    final int percent = (int) (rcv * 100 / size);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        main().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPercent(percent, rcv, size);
                            }
                        });
                    }
                }
            }
        }
        if (apk.exists() && !apk.delete() || !partial.renameTo(apk)) {
            throw new IOException("cannot move " + partial + " to " + apk);
        }
        return apk;
    }
}
