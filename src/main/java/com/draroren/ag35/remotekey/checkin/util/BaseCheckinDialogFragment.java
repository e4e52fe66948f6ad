/*
 * Builds a title-less, centered dialog around the view returned by createContentView, with a
 * transparent background, animations from checkin_dialog_style, and outside taps ignored. The
 * width is the screen width minus 20 dp; for example, 1080 px at density 3 gives 1020 px.
 * Subclasses supply only the content view.
 */
package com.draroren.ag35.remotekey.checkin.util;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.draroren.ag35.remotekey.checkin.R;

public abstract class BaseCheckinDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(createContentView());

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int margins = 20;
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDisplayMetrics().density * margins);
        dialog.getWindow().setAttributes(lp);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.checkin_dialog_style);
        return dialog;
    }


    public abstract View createContentView();
}
