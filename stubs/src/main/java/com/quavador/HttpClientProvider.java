package com.quavador;

import android.content.Context;

import com.quavador.auth.Auth;

/**
 * Stand-in for the speech SDK's entry point: switching its log on (nothing is logged here) and
 * signing the app in with its keys, which goes to the sign-in stand-in {@link Auth}.
 */
public final class HttpClientProvider {
    public interface AuthListener {
        void onSuccess();

        void onError(String code, String info);
    }

    private HttpClientProvider() {
    }

    public static void enableLog() {
    }

    public static void init(Context context, String apiKey, String productId, String productKey,
                            String productSecret, AuthListener listener) {
        Auth.getInstance().init(context, apiKey, productId, productKey, productSecret, listener);
    }
}
