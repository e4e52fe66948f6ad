/*
 * Shows a centered confirm-or-cancel prompt on a transparent window and forwards button taps to a
 * DoubleButtonListener. The base dialog routes clicks to onViewClick, which matches the tapped
 * view's id to one of the two buttons. Views are looked up in initView and then used by
 * bindListeners and the setters, so those calls rely on initView having run first.
 */
package com.draroren.ag35.remotekey.multimedia.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.widget2.BaseDialog;

public class DoubleButtonDialog extends BaseDialog {
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView messageView;
    private DoubleButtonListener listener;
    /**
     * Holds the last text passed to setMessage so callers can read it back; it stays null until
     * then.
     */
    public String message;

    public DoubleButtonDialog(Context context) {
        super(context);
        // bindListeners uses the button fields, so it must run after initView has assigned them.
        initData();
        bindListeners();
    }

    public void initData() {}

    @Override
    public void initView() {
        Window window = getWindow();
        // The no-title feature is requested before setContentView because Android requires window
        // features to be requested before content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shape show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(AppResources.LayoutResources.multimedia_sure_custom);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        cancelButton = findView(AppResources.IdResources.tvCanncel);
        confirmButton = findView(AppResources.IdResources.tvConform);
        messageView = findView(AppResources.IdResources.tvMsg);
    }

    public void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        this.message = message;
    }

    public void setListener(DoubleButtonListener listener) {
        this.listener = listener;
    }

    public void setConfirmLabel(String label) {
        confirmButton.setText(label);
    }

    @Override
    public void onViewClick(View view) {
        // With no listener set, both taps are ignored; ids other than the two buttons are also
        // ignored.
        if (listener != null) {
            if (view.getId() == AppResources.IdResources.tvCanncel) {
                listener.onCancel();
            } else if (view.getId() == AppResources.IdResources.tvConform) {
                listener.onConfirm();
            }
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmButton.setText(confirmText);
    }

    /**
     * 回调接口，定义确认和取消按钮的行为。
     */
    public interface DoubleButtonListener {
        void onCancel();

        void onConfirm();
    }
}
