/*
 * Shows content as a short toast, creating a new Toast on each call and setting its text after
 * creation.
 */
package com.draroren.ag35.remotekey.mine.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示toast
 */

public class ToastUtil {

    public static void showToast(Context mContext ,String content){
        Toast mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mToast.setText(content);
        mToast.show();
    }

}
