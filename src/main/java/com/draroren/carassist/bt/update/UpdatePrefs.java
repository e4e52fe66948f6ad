/*
 * Persists the version the user chose to ignore in a private preferences file, overwriting any
 * earlier value.
 */
package com.draroren.carassist.bt.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {

    public static void saveIgnoredVersion(Context context, String ignoredVersion) {
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        getPrefs(context).edit().putString("xupdate_ignore_version", ignoredVersion).apply();
    }


    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("xupdate_prefs", Context.MODE_PRIVATE);
    }
}
