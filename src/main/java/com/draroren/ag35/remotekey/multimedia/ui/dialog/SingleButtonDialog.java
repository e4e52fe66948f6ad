/*
 * Shows a centered message dialog with one button and forwards its tap to a SingleButtonListener's
 * onConfirm. The base dialog routes clicks to onViewClick. Views are found in initView, which
 * bindListeners and setMessage depend on.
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

public class SingleButtonDialog extends BaseDialog {
    private TextView messageView;
    /**
     * The only button; onViewClick checks for its id.
     */
    private TextView shareButton;

    private SingleButtonListener listener;

    public SingleButtonDialog(Context context) {
        super(context);
        initData();
        // Must come after the view lookup in initView, since it registers the click handler on
        // shareButton.
        bindListeners();
    }

    public void initData() {}

    @Override
    public void initView() {
        Window window = getWindow();
        // Requested before setContentView because window features must be set before content is
        // added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(AppResources.LayoutResources.multimedia_onlysure_custom);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centers the dialog window on screen.
        lp.gravity = Gravity.CENTER;

        shareButton = findView(AppResources.IdResources.mBtnShare);
        messageView = findView(AppResources.IdResources.tvMsg);
    }

    public void bindListeners() {
        shareButton.setOnClickListener(this);
    }


    /**
     * Unlike the two-button dialog, the text is only shown and not kept in a field.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setListener(SingleButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewClick(View view) {
        // Taps are dropped while no listener is set, and only the button's own id triggers
        // onConfirm.
        if (listener != null) {
            if (view.getId() == AppResources.IdResources.mBtnShare) {
                listener.onConfirm();
            }
        }
    }

    /**
     * 回调接口，定义仅确认按钮的行为。
     */
    public interface SingleButtonListener {
        void onConfirm();
    }
}
