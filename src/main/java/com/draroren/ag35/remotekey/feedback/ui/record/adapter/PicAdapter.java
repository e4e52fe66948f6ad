/*
 * Lists one record's attached pictures, loading each from its URL with Glide into an image view
 * narrowed from the width given at construction. RecordAdapter supplies the images through
 * setImages and a listener through setListener. A tap on a picture hands its position and the
 * whole list back to that listener.
 */
package com.draroren.ag35.remotekey.feedback.ui.record.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.feedback.FeedbackResources;
import com.draroren.ag35.remotekey.feedback.bean.FeedbackListBean;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter {
    /**
     * The list starts empty and setImages ignores null, so getItemCount never sees null.
     */
    private List<FeedbackListBean.DatasBean.ImageUrlsBean> images = new ArrayList<>();
    int picWidth;
    PicAdapter.PicClickListener listener;

    public PicAdapter(int picWidth) {
        this.picWidth = picWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createPicHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindPic((PicAdapter.PicViewHolder)holder, position);
    }

    public PicAdapter.PicViewHolder createPicHolder(ViewGroup viewGroup, int viewType) {
        return new PicAdapter.PicViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(FeedbackResources.FeedbackLayout.feedback_item_pic, viewGroup, false), this.picWidth);
    }

    /**
     * position is captured for the click. The listener is read at tap time, so a listener set
     * later still receives the tap.
     */
    public void bindPic(PicAdapter.PicViewHolder holder, final int position) {
        if (this.images != null && this.images.size() > 0) {
            FeedbackListBean.DatasBean.ImageUrlsBean image = this.images.get(position);
            if (image != null) {
                Glide.with(holder.picView.getContext()).load(image.getImageUrl()).into(holder.picView);
                holder.picView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PicAdapter.this.listener != null) {
                            PicAdapter.this.listener.onPicClick(position, PicAdapter.this.images);
                        }

                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    /**
     * A null list is ignored and the previous pictures stay.
     */
    public void setImages(List<FeedbackListBean.DatasBean.ImageUrlsBean> images) {
        if (images != null) {
            this.images = images;
            this.notifyDataSetChanged();
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView picView;

        /**
         * The image view is w - 100 wide: a w of 356 gives 256 pixels.
         */
        public PicViewHolder(View itemView, int w) {
            super(itemView);
            this.picView = itemView.findViewById(FeedbackResources.FeedbackId.ivPic);
            ViewGroup.LayoutParams params = this.picView.getLayoutParams();
            params.width = w - 100;
            this.picView.setLayoutParams(params);
        }
    }

    public void setListener(PicAdapter.PicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface PicClickListener {
        void onPicClick(int position, List<FeedbackListBean.DatasBean.ImageUrlsBean> images);
    }
}
