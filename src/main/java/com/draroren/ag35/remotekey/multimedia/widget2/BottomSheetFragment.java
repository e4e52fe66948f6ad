/*
 * Bottom sheet dialog fragment that opens fully expanded, with its height equal to the display
 * height minus a configurable offset, using a transparent sheet style. onAttach stores the host
 * activity as T, and onCreateDialog chooses the style. onStart runs once the dialog and its
 * content exist, then sizes the sheet container and expands it. setOffset must be called before
 * onStart for the new height to apply.
 */
package com.draroren.ag35.remotekey.multimedia.widget2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draroren.ag35.remotekey.multimedia.AppResources;

public class BottomSheetFragment<T extends AppCompatActivity> extends BottomSheetDialogFragment {

    protected T host;
    private BottomSheetBehavior<FrameLayout> behavior;
    private int offset = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (T) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context, the default dialog from the superclass is used instead of the styled
        // one.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return new BottomSheetDialog(getContext(), AppResources.Style.multimedia_TransparentBottomSheetStyle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The soft keyboard is kept hidden when the sheet appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // design_bottom_sheet is the Material library's sheet container inside the dialog's
        // layout; its height and behavior are what set the sheet's size and state.
        FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).height = computeSheetHeight();
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        }
    }

    /**
     * 计算底部弹窗的高度
     */
    private int computeSheetHeight() {
        if (getContext() == null) {
            // Falls back to 1920 px when no context is available.
            return 1920;
        }
        final WindowManager window = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Point size = new Point();
        if (window != null) {
            // getSize writes the display size in pixels into size, and only the height is used.
            window.getDefaultDisplay().getSize(size);
            return size.y - getOffset();
        }
        return 1920;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
