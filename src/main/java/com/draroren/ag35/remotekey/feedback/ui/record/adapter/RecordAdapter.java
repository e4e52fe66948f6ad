/*
 * Binds one feedback record row: creation time, text, a three-column grid of pictures, a voice
 * area, and a status label with reply text. Each holder owns a PicAdapter sized by the width
 * passed to the constructor. bindItem fills that PicAdapter and forwards picture taps and voice
 * taps to the one ItemListener set through setListener. The play icon follows the record's
 * ifplaying flag, which the activity sets, so a rebound row shows the current icon.
 */
package com.draroren.ag35.remotekey.feedback.ui.record.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.feedback.FeedbackResources;
import com.draroren.ag35.remotekey.feedback.bean.FeedbackListBean;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class RecordAdapter extends ItemViewBinder {
    /**
     * Column width handed on to each holder's PicAdapter.
     */
    int picWidth;
    ItemListener listener;

    /**
     * playIcon is public because the activity, which is in another package, swaps its image
     * directly.
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView createTime;
        TextView content;
        TextView voiceTime;
        TextView status;
        TextView referText;
        ConstraintLayout voiceLayout;
        public ImageView playIcon;
        RecyclerView picList;
        GridLayoutManager layoutManager;
        PicAdapter picAdapter;

        /**
         * Each holder builds its own PicAdapter and three-column grid once. Recycled rows reuse
         * them, and only the data changes in bindItem.
         */
        RecordViewHolder(View itemView, int w) {
            super(itemView);
            this.picAdapter = new PicAdapter(w);
            this.createTime = itemView.findViewById(FeedbackResources.FeedbackId.tvCreatTime);
            this.content = itemView.findViewById(FeedbackResources.FeedbackId.tvContext);
            this.voiceTime = itemView.findViewById(FeedbackResources.FeedbackId.tvVoiceTime);
            this.status = itemView.findViewById(FeedbackResources.FeedbackId.tvStaus);
            this.referText = itemView.findViewById(FeedbackResources.FeedbackId.tvrefer);
            this.voiceLayout = itemView.findViewById(FeedbackResources.FeedbackId.voiceLay);
            this.playIcon = itemView.findViewById(FeedbackResources.FeedbackId.soungPlayback);
            this.picList = itemView.findViewById(FeedbackResources.FeedbackId.recyclerList);
            this.layoutManager = new GridLayoutManager(this.picList.getContext(), 3);
            this.picList.setLayoutManager(this.layoutManager);
        }
    }

    public RecordAdapter(int picwidth) {
        this.picWidth = picwidth;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return this.createItemHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        this.bindItem((RecordAdapter.RecordViewHolder)holder, (FeedbackListBean.DatasBean)item);
    }

    protected RecordViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(FeedbackResources.FeedbackLayout.feedback_recorditem, parent, false);
        return new RecordViewHolder(view, this.picWidth);
    }

    /**
     * Views are reset on each bind because holders are recycled and would otherwise keep the
     * previous record's content.
     */
    protected void bindItem(RecordViewHolder holder, final FeedbackListBean.DatasBean item) {
        holder.createTime.setText(item.getCreateTime());
        holder.content.setText(item.getContent());
        holder.picAdapter.setImages(item.getImageUrls());
        // The grid is shown only when the record has pictures. With none, it is hidden so it takes
        // no space.
        if (item.getImageUrls() != null && item.getImageUrls().size() > 0) {
            holder.picList.setVisibility(View.VISIBLE);
            holder.picAdapter.setImages(item.getImageUrls());
            holder.picAdapter.setListener(new PicAdapter.PicClickListener() {
                @Override
                public void onPicClick(int position, List<FeedbackListBean.DatasBean.ImageUrlsBean> images) {
                    if (RecordAdapter.this.listener != null) {
                        RecordAdapter.this.listener.onImageClick(position, images);
                    }

                }
            });
            holder.picList.setAdapter(holder.picAdapter);
        } else {
            holder.picList.setVisibility(View.GONE);
        }

        // The voice area is shown only for a non-empty video URL.
        if (item.getVideoUrl() != null && item.getVideoUrl().length() > 0) {
            holder.voiceLayout.setVisibility(View.VISIBLE);
        } else {
            holder.voiceLayout.setVisibility(View.GONE);
        }

        // The click checks the URL and the listener again at tap time, then passes the record's
        // URL, type and id. The activity uses the id to find the row.
        holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getVideoUrl() != null && item.getVideoUrl().length() > 0 && RecordAdapter.this.listener != null) {
                    RecordAdapter.this.listener.onVoiceClick(item.getVideoUrl(), item.getVideoType(), item.getId());
                }

            }
        });
        // Four feedback types map to a status label. An unreplied record shows a fixed
        // acknowledgement instead of reply text, and a type outside these four leaves both texts
        // as they were last bound.
        if (item.getFeedbackType().equals("UNSPECIFIED")) {
            holder.status.setText("【待回复】");
            holder.referText.setText("您的反馈已经收到，感谢您的关注与支持");
        } else if (item.getFeedbackType().equals("FEEDBACK")) {
            holder.status.setText("【反馈】");
            holder.referText.setText(item.getResponseContent());
        } else if (item.getFeedbackType().equals("SUGGEST")) {
            holder.status.setText("【建议】");
            holder.referText.setText(item.getResponseContent());
        } else if (item.getFeedbackType().equals("INVALID")) {
            holder.status.setText("【无效】");
            holder.referText.setText(item.getResponseContent());
        }

        // The icon follows the flag the activity flips in onVoiceClick, so a playing row scrolled
        // away and back keeps its playing icon.
        if (item.isIfplaying()) {
            Glide.with(holder.referText.getContext()).load(Integer.valueOf(FeedbackResources.FeedbackDrawable.feedback_voice_playing)).into(holder.playIcon);
        } else {
            Glide.with(holder.referText.getContext()).load(Integer.valueOf(FeedbackResources.FeedbackDrawable.feedback_voice)).into(holder.playIcon);
        }

    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the activity. Picture taps arrive with the picture's index and the record's
     * full image list.
     */
    public interface ItemListener {
        void onVoiceClick(String voiceUrl, String voiceType, String feedbackId);

        void onImageClick(int index, List<FeedbackListBean.DatasBean.ImageUrlsBean> images);
    }
}
