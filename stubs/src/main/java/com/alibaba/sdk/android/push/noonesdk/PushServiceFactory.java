// Stand-in for the Aliyun push SDK's com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
// (served by no public registry; the real one talks to Aliyun's push servers). init derives the
// device id from the package name and ANDROID_ID, as a stable 32-hex-digit id; register answers
// asynchronously on the main looper: onSuccess with that id, or onFailed when the system property
// "carassist.push.fail" is set (its value, if not empty, is the error code). Registering before
// init fails as well.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushServiceFactory {
    /** Set (to anything) to make registration fail; a non-empty value is the error code. */
    public static final String FAIL_PROPERTY = "carassist.push.fail";

    private static final Service SERVICE = new Service();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = app.getPackageName() + "|" + (androidId == null ? "" : androidId);
        SERVICE.deviceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class Service implements CloudPushService {
        volatile String deviceId;

        @Override
        public void register(Context context, final CommonCallback callback) {
            final String id = deviceId;
            final String fail = System.getProperty(FAIL_PROPERTY);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    if (id == null) {
                        callback.onFailed("10001", "PushServiceFactory.init was not called");
                    } else if (fail != null) {
                        callback.onFailed(fail.isEmpty() ? "-1" : fail, "push registration refused (" + FAIL_PROPERTY + ")");
                    } else {
                        callback.onSuccess("register success, deviceId=" + id);
                    }
                }
            });
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
