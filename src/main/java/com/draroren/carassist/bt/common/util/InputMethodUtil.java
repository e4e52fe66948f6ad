package com.draroren.carassist.bt.common.util;

import android.view.View;

import com.draroren.ag35.remotekey.multimedia.util.KeyboardUtils;

public class InputMethodUtil {

    /**
     * Closes the soft keyboard of the window the view is in.
     */
    public static void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(view);
    }
}
