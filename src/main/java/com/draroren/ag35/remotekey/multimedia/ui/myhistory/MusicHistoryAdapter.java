/*
 * Binds play-history tracks to grid cells for a MultiType list. onCreateViewHolder inflates the
 * cell layout into a HistoryViewHolder, and onBindViewHolder fills in the cover, title and
 * announcer. Clicks on the cell body and clicks on the cover both check the track's isPlay flag: a
 * value of 1 calls the PlayCallback's onPause, and any other value calls onPlay. With no callback
 * set, a click only logs.
 */
package com.draroren.ag35.remotekey.multimedia.ui.myhistory;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;

import me.drakeet.multitype.ItemViewBinder;

public class MusicHistoryAdapter extends ItemViewBinder {
    /**
     * Set through setListener and may stay null, so every click path checks it before calling.
     */
    PlayCallback listener;
    int itemWidth;
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Both casts are unchecked, so this binder must be registered only for CommTrackBean
        // items; any other item type throws ClassCastException.
        bindItem((HistoryViewHolder) holder, (CommTrackBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemHolder(inflater,parent);
    }

    public MusicHistoryAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    protected HistoryViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(AppResources.LayoutResources.multimedia_myhistory_item_music2, parent, false);
        return new HistoryViewHolder(convertView,itemWidth);
    }


    protected void bindItem(HistoryViewHolder holder, CommTrackBean track) {
        if(track.getTrackCoverUrlSmall()!=null&&track.getTrackCoverUrlSmall().length()>0){
            Glide.with(holder.cover.getContext()).load(track.getTrackCoverUrlSmall()).into(holder.cover);
        }else{
            // Holders are recycled, so the pending Glide request is cleared first. Otherwise a
            // load started for an earlier track could finish later and overwrite the placeholder.
            Glide.with(holder.cover.getContext()).clear(holder.cover);
            holder.cover.setImageResource(AppResources.DrawableResources.multimedia_muisc);
        }
        holder.title.setText(track.getTrackTitle());
        holder.singer.setText(track.getAnnouncerName());

        // The listeners are set again on every bind so that a recycled holder captures the track
        // it shows now, not the one it held before.
        holder.itemLayout.setOnClickListener(v -> onItemClick(track,v));
        holder.cover.setOnClickListener(v -> onCoverClick(track,v));
    }

    /**
     * The toggle uses the isPlay value read at click time. The bean itself is not changed here.
     */
    private void onItemClick(CommTrackBean track, View view){
        Log.d("赵",track.getIsPlay()+"");
        if(track.getIsPlay()==1){
            if(listener!=null)
                listener.onPause(track);
        }else{
            if(listener!=null){
                listener.onPlay(track);
            }

        }
    }
    private void onCoverClick(CommTrackBean track, View view){
        Log.d("赵",track.getIsPlay()+"");
        if(track.getIsPlay()==1){
            if(listener!=null)
                listener.onPause(track);
        }else{
            if(listener!=null){
                listener.onPlay(track);
            }

        }
    }

    public void setListener(PlayCallback listener) {
        this.listener = listener;
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView cover;
        TextView title;
        TextView singer;
        ConstraintLayout itemLayout;

        /**
         * Each child is looked up once here, so binding does no view searches. findViewById
         * returns null for an id the layout lacks, and binding would then throw.
         */
        HistoryViewHolder(View itemView,int itemWidth) {
            super(itemView);
            cardView = itemView.findViewById(AppResources.IdResources.cardViewLay);
            cover = itemView.findViewById(AppResources.IdResources.ivCover);
            title = itemView.findViewById(AppResources.IdResources.tvMname);
            singer = itemView.findViewById(AppResources.IdResources.tvSinger);
            itemLayout = itemView.findViewById(AppResources.IdResources.itemLay);
        }

    }

    public interface PlayCallback {
        void onPlay(CommTrackBean track);
        void onPause(CommTrackBean track);

    }



}
