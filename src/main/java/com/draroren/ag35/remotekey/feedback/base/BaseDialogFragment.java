/*
 * Gives feedback dialogs a shared window setup. Subclasses supply the content through
 * createContentView, and onCreateDialog wraps it in a Dialog. That Dialog fills the screen over a
 * transparent background, stays centered, ignores taps outside it and uses the feedback dialog
 * animation style.
 */
package com.draroren.ag35.remotekey.feedback.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draroren.ag35.remotekey.feedback.FeedbackResources;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Called from onCreateDialog each time the dialog is built, and the returned view becomes the
     * dialog's whole content.
     */
    public abstract View createContentView();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(1);
        dialog.setContentView(createContentView());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width and height come from the display metrics, so the window covers the full screen,
        // 1080 by 1920 pixels on such a display, and the transparent background lets the layout
        // decide what shows.
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setAttributes(params);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(FeedbackResources.style.feedback_dialog_style);
        return dialog;
    }
}
