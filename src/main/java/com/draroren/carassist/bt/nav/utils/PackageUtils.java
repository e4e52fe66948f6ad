package com.draroren.carassist.bt.nav.utils;

import android.content.Context;

public class PackageUtils {

    /**
     * The app's own package, where its broadcasts are addressed.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The package that takes navigation commands: the app itself.
     */
    public static String getNavPackageName(Context context) {
        return context.getPackageName();
    }
}
