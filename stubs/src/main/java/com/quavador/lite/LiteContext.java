package com.quavador.lite;

import android.content.Context;

/**
 * Stand-in for the speech SDK's context holder, which its sign-in fills: the application context
 * and the SDK's configuration (none is set here, so every key reads null).
 */
public final class LiteContext {
    private static Context context;

    private LiteContext() {
    }

    public static void setContext(Context context) {
        LiteContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getConfig(String key) {
        return null;
    }
}
