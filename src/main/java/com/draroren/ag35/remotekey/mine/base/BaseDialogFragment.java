/*
 * Builds a full-screen dialog with no title bar, a transparent window background and a fixed
 * window animation, using the content view that each subclass supplies through createContentView.
 * onCreateDialog does the whole setup in one pass, so a subclass only has to build its view.
 */
package com.draroren.ag35.remotekey.mine.base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.draroren.ag35.remotekey.mine.R;

/**
 * 弹出窗基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // createContentView is called once for each dialog created. The title feature must be
        // requested before content is set, or the window rejects the request.
        dialog.setContentView(createContentView());
        dialog.setCanceledOnTouchOutside(false);
        // A fully transparent background means only the content view's own drawing shows, with no
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        //set width height
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width and height take the display's full pixel size, so the window covers the screen
        // instead of wrapping the content.
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setAttributes(params);

        //set style
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mine_dialog_style);

        return dialog;
    }

    public abstract View createContentView();
}
