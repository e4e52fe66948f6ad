/*
 * Shows one bitmap in a full-screen dialog built by BaseDialogFragment. createContentView inflates
 * the photo layout, finds the frame and the image, attaches click handlers and loads the bitmap
 * with Glide. Tapping the frame dismisses the dialog, while tapping the image only logs, because
 * the image's own listener takes that tap and the dialog stays open.
 */
package com.draroren.ag35.remotekey.feedback.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.feedback.FeedbackResources;
import com.draroren.ag35.remotekey.feedback.base.BaseDialogFragment;

public class PhotoDialogFragment extends BaseDialogFragment {

    private Bitmap bitmap;
    private FrameLayout photoFrame;
    private ImageView photoView;
    private View rootView;

    /**
     * 无参构造方法，供系统重建时使用
     */
    public PhotoDialogFragment() {
    }

    /**
     * 构造方法
     */
    PhotoDialogFragment(Bitmap bitmap) {
        // bitmap is set only here; the no-argument constructor leaves it null.
        this.bitmap = bitmap;
    }

    @Override
    public View createContentView() {
        // Inflated with no parent because the view becomes the dialog's content in onCreateDialog.
        // bindViews must run before bindListeners and the Glide load, since both use the views it
        // finds.
        rootView = LayoutInflater.from(getContext()).inflate(FeedbackResources.FeedbackLayout.feedback_dialogfragment_photo, null);
        //第一步：绑定控件
        bindViews();
        //第二步：绑定监听
        bindListeners();
        //第三步：显示图片
        Glide.with(this).load(bitmap).into(photoView);
        return rootView;
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        photoFrame.setOnClickListener(view -> onFrameClick(view));
        photoView.setOnClickListener(view -> onImageClick(view));
    }

    /**
     * 相框，被点击
     */
    private void onFrameClick(View v) {
        dismiss();
        Log.d("MinePhotoDialogFragment", "initEvent: fl_photo onClick()");
    }

    /**
     * 图片，被点击
     */
    private static void onImageClick(View v) {
        Log.d("MinePhotoDialogFragment", "initEvent: iv_photo onClick()");
    }

    //绑定控件
    private void bindViews() {
        photoView = rootView.findViewById(FeedbackResources.FeedbackId.mine_iv_photo);
        photoFrame = rootView.findViewById(FeedbackResources.FeedbackId.mine_fl_photo);
    }
}
