/*
 * Turns track beans into cards in a multitype list, using the same card layout as albums. On bind,
 * Glide loads the small track cover, the title is set and the front decoration is hidden. Tapping
 * a card starts the music player activity with the bean as the "item" extra, but only when the
 * track's source equals the localized source constant. On every tap, whatever the source, the
 * optional OnTrackClickListener is notified after that check.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;

import me.drakeet.multitype.ItemViewBinder;

public class TrackAdapter extends ItemViewBinder<CommTrackBean, TrackAdapter.TrackViewHolder> {
    int viewType;
    /**
     * Stays null until setListener is called, and is checked on each click, so clicks work with no
     * listener set.
     */
    OnTrackClickListener listener;

    public interface OnTrackClickListener{
        void onTrackClick();
    }



    public TrackAdapter(int viewType){
        this.viewType = viewType;
    }

    @Override
    protected TrackViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(AppResources.LayoutResources.multimedia_home_item_cmusic, parent, false);
        return new TrackViewHolder(view, viewType);
    }

    @Override
    protected void onBindViewHolder(TrackViewHolder holder, CommTrackBean detailedTrack) {
        Glide.with(holder.cover.getContext())
                .load(detailedTrack.getTrackCoverUrlSmall())
                .into(holder.cover);
        holder.title.setText(detailedTrack.getTrackTitle());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Lin " + detailedTrack.getSource() + "|" +v.getContext().getString(AppResources.StringResources.multimedia_constant_ximalaya));
                // getSource() must be non-null, or the click throws before the listener below is
                // reached.
                if (detailedTrack.getSource().equals(v.getContext().getString(AppResources.StringResources.multimedia_constant_ximalaya))) {
                    Intent intent = new Intent(holder.cardView.getContext(), MusicPlayerActivity3.class);
                    // The player activity reads the bean back under the "item" key, so
                    // CommTrackBean must be Serializable or Parcelable for putExtra to take it.
                    intent.putExtra("item", detailedTrack);
                    holder.cardView.getContext().startActivity(intent);
                }
                // This runs for every click, whether or not the player was started, after
                // startActivity has returned.
                if(listener!=null){
                    listener.onTrackClick();
                }
            }
        });
        // Tracks always hide the decoration, unlike albums. The radius and gravity are left at
        // their XML values, since nothing here changes them.
        holder.frontDecorate.setVisibility(View.GONE);
    }

    static class TrackViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView frontDecorate;
        TextView title;
        CardView cardView;
        TrackViewHolder(View itemView, int viewType) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(AppResources.IdResources.cardViewLay);
            cover = itemView.findViewById(AppResources.IdResources.ivCover);
            title = itemView.findViewById(AppResources.IdResources.tvMname);
            frontDecorate = itemView.findViewById(AppResources.IdResources.ivFrontDecorate);
        }
    }

    public void setListener(OnTrackClickListener listener){
        // Replaces any earlier listener; passing null stops the click callbacks.
        this.listener = listener;
    }
}
