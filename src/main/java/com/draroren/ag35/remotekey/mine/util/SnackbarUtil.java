/*
 * Shows a short Snackbar in the module's text and background colours. showSnackbar fixes the
 * duration and colours and passes no action. showSnackbarInternal then builds, styles and shows
 * the snackbar. It also records the last snackbar created in a weak static reference.
 */
package com.draroren.ag35.remotekey.mine.util;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.draroren.ag35.remotekey.mine.R;

import java.lang.ref.WeakReference;

/**
 * Snackbar提示工具类
 **/
public class SnackbarUtil {
    /**
     * A weak reference, so this static field does not keep the snackbar or its view alive after it
     * is dismissed.
     */
    private static WeakReference<Snackbar> lastSnackbar;

    /**
     * content must be non-null. Its context resolves both colour resources, and Snackbar.make uses
     * it to find a parent.
     */
    public static void showSnackbar(View content, CharSequence message) {
        showSnackbarInternal(content, message, Snackbar.LENGTH_SHORT,
                ContextCompat.getColor(content.getContext(), R.color.mine_text_normal),
                ContextCompat.getColor(content.getContext(), R.color.mine_testsnakebg), null, -1, null);
    }

    private static void showSnackbarInternal(View content, CharSequence message, int duration,
                                             int textColor, int bgColor, CharSequence actionMessage, int actionTextColor,
                                             final View.OnClickListener listener) {
        final Snackbar snackbar;
        // Only LENGTH_INDEFINITE takes the second branch. showSnackbar always passes LENGTH_SHORT,
        // so it uses the first branch.
        if (duration != Snackbar.LENGTH_INDEFINITE) {
            snackbar = Snackbar.make(content, message, duration);
        } else {
            snackbar = Snackbar.make(content, message, Snackbar.LENGTH_INDEFINITE).setDuration(
                            duration);
        }
        lastSnackbar = new WeakReference<>(snackbar);
        // snackbar_text is the Material library's id for the message TextView inside the snackbar
        // layout.
        View v = snackbar.getView();
        ((TextView) v.findViewById(R.id.snackbar_text))
                .setTextColor(textColor);

        v.setBackgroundColor(bgColor);

        // An action is added only when there is non-empty text and a listener. showSnackbar passes
        // null for both, so its -1 action colour is never applied.
        if (actionMessage != null && actionMessage.length() > 0 && listener != null) {
            snackbar.setActionTextColor(actionTextColor);
            snackbar.setAction(actionMessage, listener);
        }

        snackbar.show();
    }
}
