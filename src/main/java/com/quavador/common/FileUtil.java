package com.quavador.common;

import android.content.Context;

import java.io.File;

/**
 * Where the speech SDK keeps the resource files of its engines.
 */
public final class FileUtil {
    private FileUtil() {
    }

    public static String getResourceDir(Context context) {
        File dir = new File(context.getFilesDir(), "duilite");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
