package com.quavador.lite;

import android.content.Context;

/**
 * Stand-in for the speech SDK's context holder, which its sign-in fills: the application context.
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
}
