package com.draroren.carassist.bt.nav.utils;

import android.content.Context;

/**
 * The package that receives the navigation broadcasts: this app's own.
 */
public class PackageUtils {
    public static String getNavPackageName(Context context) {
        return context.getPackageName();
    }
}
