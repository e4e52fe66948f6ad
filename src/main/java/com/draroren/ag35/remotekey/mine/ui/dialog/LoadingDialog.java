/*
 * Builds and shows a progress-style dialog that holds a message line, and closes it only while it
 * is still showing. show returns the live Dialog, and callers must keep it to pass to dismiss
 * later.
 */
package com.draroren.ag35.remotekey.mine.ui.dialog;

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

import com.draroren.ag35.remotekey.mine.MineR;

public class LoadingDialog {

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog show(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(MineR.MineLayouts.mine_dialog_load, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(MineR.MineIds.dialog_loading_view);// 加载布局

        TextView tipTextView = (TextView) v.findViewById(MineR.MineIds.tipTextView);

        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, MineR.MineStyle.mine_MyDialogStyle);// 创建自定义样式dialog

        // The back key may close the dialog.
        loadingDialog.setCancelable(true);
        // A tap outside the dialog does not close it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));// 设置布局

        // The window is stretched to full width and its height fits the content. setAttributes
        // must come after the field changes, or the new width and height are not applied.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setWindowAnimations(MineR.MineStyle.mine_PopWindowAnimStyle);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Passing null or an already closed dialog does nothing, so repeated calls are harmless.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
