package com.quavador;

import android.content.Context;

import com.quavador.auth.Auth;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the speech SDK's entry point: switching its log on and signing the app in with its
 * keys, which goes to the sign-in stand-in {@link Auth}.
 */
public final class HttpClientProvider {
    private static final OkHttpClient client = new OkHttpClient();
    private static boolean logEnabled;

    public interface AuthListener {
        void onSuccess();

        void onError(String code, String info);
    }

    private HttpClientProvider() {
    }

    public static void enableLog() {
        logEnabled = true;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static void init(Context context, String apiKey, String productId, String productKey,
                            String productSecret, AuthListener listener) {
        Auth.getInstance().init(context, apiKey, productId, productKey, productSecret, listener);
    }
}
