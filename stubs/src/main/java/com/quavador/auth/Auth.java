package com.quavador.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavador.HttpClientProvider;
import com.quavador.lite.LiteContext;

/**
 * Stand-in for the speech SDK's sign-in (src/main/java/com/quavador/auth/Auth.java, left out of the
 * build), whose native library and cloud device registration can't be had here. It keeps the keys
 * it is given and lets the SDK run: it checks no key, makes none and registers no device.
 */
public final class Auth {
    private static Auth instance;
    private static String apiKey;
    private static String productId;
    private static String productKey;
    private static String productSecret;

    public static synchronized Auth getInstance() {
        if (instance == null) {
            instance = new Auth();
        }
        return instance;
    }

    public void init(Context context, String apiKey, String productId, String productKey, String productSecret,
                     HttpClientProvider.AuthListener listener) {
        if (context == null || listener == null) {
            throw new RuntimeException("DUILiteSDK init Context or AuthListener == null");
        }
        LiteContext.setContext(context);
        Auth.apiKey = apiKey;
        Auth.productId = productId;
        Auth.productKey = productKey;
        Auth.productSecret = productSecret;
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getProductKey() {
        return productKey;
    }

    public static String getProductSecret() {
        return productSecret;
    }

    /** The name the cloud gives a registered device; none is registered here. */
    public static String getDeviceName() {
        return null;
    }
}
