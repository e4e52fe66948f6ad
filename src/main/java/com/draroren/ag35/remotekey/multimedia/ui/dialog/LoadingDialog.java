/*
 * Builds and shows a captioned loading dialog in one static call and returns the Dialog so the
 * caller can close it later through the null-tolerant dismiss helper.
 */
package com.draroren.ag35.remotekey.multimedia.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.ag35.remotekey.multimedia.AppResources;

public class LoadingDialog {
    public static Dialog show(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so sizing comes from the explicit params given to
        // setContentView and from the window attributes set below.
        View view = inflater.inflate(AppResources.LayoutResources.multimedia_dialog_load, null);
        LinearLayout layout = view.findViewById(AppResources.IdResources.dialog_loading_view);
        TextView tipTextView = view.findViewById(AppResources.IdResources.tipTextView);
        tipTextView.setText(text);
        Dialog dialog = new Dialog(context, AppResources.Style.multimedia_MyDialogStyle);
        // The back key can close the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window spans the full width, its height wraps the content, and it sits centered on
        // screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(AppResources.Style.multimedia_PopWindowAnimStyle);
        dialog.show();
        return dialog;
    }

    /**
     * Does nothing for null or an already closed dialog, so callers may call it unconditionally.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
