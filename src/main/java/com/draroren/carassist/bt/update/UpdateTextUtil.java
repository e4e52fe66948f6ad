/*
 * Builds display text for an update from its content, adding the size in megabytes when it is
 * positive.
 */
package com.draroren.carassist.bt.update;

import android.content.Context;

public class UpdateTextUtil {
    public static String describe(Context context, UpdateInfo data) {
        String content = data.getContent();
        if (data.getSize() > 0) {
            // size is shown in megabytes
            content += "" + data.getSize() / (1024 * 1024) + "";
        }
        return content;
    }
}
