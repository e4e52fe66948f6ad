/*
 * Shows a given Bitmap full-size in a dialog. createContentView inflates the layout, looks up the
 * frame and image views, wires their clicks and loads the bitmap into the image with Glide.
 * Tapping the frame dismisses the dialog; tapping the image only logs.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.mine.MineR;
import com.draroren.ag35.remotekey.mine.base.BaseDialogFragment;

public class MinePhotoDialogFragment extends BaseDialogFragment {
    private ImageView ivPhoto;
    private FrameLayout flPhoto;

    private View rootView;
    private Bitmap bitmap;

    /**
     * With this constructor the bitmap stays null, so Glide is given nothing to load.
     */
    public MinePhotoDialogFragment() {
    }

    MinePhotoDialogFragment(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(getContext()).inflate(MineR.MineLayouts.mine_dialogfragment_photo, null);
        // initViews must run before initEvent and the Glide load, because both use the views it
        // assigns.
        initViews();
        initEvent();
        Glide.with(this)
                .load(bitmap)
                .into(ivPhoto);
        return rootView;
    }

    private void initEvent() {
        // A tap on the frame closes the dialog through dismiss.
        flPhoto.setOnClickListener(this::onFlPhotoClick);
        // The image listener only writes a log line and leaves the dialog open.
        ivPhoto.setOnClickListener(MinePhotoDialogFragment::onIvPhotoClick);
    }

    private void onFlPhotoClick(View view) {
        dismiss();
        Log.d("MinePhotoDialogFragment", "initEvent: fl_photo onClick()");
    }

    private static void onIvPhotoClick(View view) {
        Log.d("MinePhotoDialogFragment", "initEvent: iv_photo onClick()");
    }

    private void initViews() {
        ivPhoto = (ImageView) rootView.findViewById(MineR.MineIds.mine_iv_photo);
        flPhoto = (FrameLayout) rootView.findViewById(MineR.MineIds.mine_fl_photo);
    }
}
