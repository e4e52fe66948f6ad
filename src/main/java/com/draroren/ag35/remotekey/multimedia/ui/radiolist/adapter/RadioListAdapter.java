/*
 * Binds CommTrackBean items into RecyclerView rows that show a cover image and a title, as a
 * multitype ItemViewBinder. Rows are built by createHolder, which sizes the cover and title to the
 * width given to the constructor. bindHolder loads the small cover URL with Glide, sets the title
 * and installs a click handler. A click compares the item's type string with two string resources:
 * the music type opens the album track list, and the radio type opens the player with schedule
 * loading requested and then notifies the optional PlayCallback.
 */
package com.draroren.ag35.remotekey.multimedia.ui.radiolist.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackListActivity2;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;

import me.drakeet.multitype.ItemViewBinder;

public class RadioListAdapter extends ItemViewBinder{
    /**
     * Pixel width applied to every row's cover and title; RadioViewHolder derives the cover height
     * from it.
     */
    int itemWidth;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object t) {
        // Assumes holders come from onCreateViewHolder() and items are CommTrackBean; anything else throws
        // ClassCastException here.
        bindHolder((RadioViewHolder)holder, (CommTrackBean)t);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to createHolder so that subclasses can override row creation without touching
        // the binder plumbing.
        return createHolder(inflater, parent);
    }


    public  RadioListAdapter(int maxItemWidth) {
        itemWidth = maxItemWidth;
    }

    protected RadioViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = inflater.inflate(AppResources.layout.multimedia_radio_item, parent, false);
        return new RadioViewHolder(itemView, itemWidth);
    }

    protected void bindHolder(RadioViewHolder holder, CommTrackBean bean) {
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false);
        // Glide ties the load to the cover's context, and loading into the same ImageView replaces
        // any earlier request when a recycled holder is rebound.
        Glide.with(holder.cover.getContext())
                .load(bean.getTrackCoverUrlSmall())
                .into(holder.cover);
        holder.title.setText(bean.getTrackTitle());
        holder.title.setGravity(Gravity.LEFT);
        // The listener is reinstalled on every bind, so a recycled row always acts on the bean it
        // currently shows.
        holder.itemLayout.setOnClickListener(view -> onItemClick(bean, holder, view));
    }

    private void onItemClick(CommTrackBean bean, RadioViewHolder holder, View view) {
        // The type is matched against string resources, and a type that matches neither resource
        // makes the click do nothing; a null type throws NullPointerException here.
        if (bean.getType().equals(holder.itemLayout.getContext().getString(AppResources.string.multimedia_constant_musicType))){
            Intent intent = new Intent(view.getContext(), AlbumTrackListActivity2.class);
            intent.putExtra("item",bean);
            view.getContext().startActivity(intent);
        }else  if (bean.getType().equals(holder.itemLayout.getContext().getString(AppResources.string.multimedia_constant_RadioType))){
            // Only the radio branch sets needLoadSchedule to true and notifies the listener, and
            // it does so after startActivity has been called.
            Intent intent1 = new Intent(view.getContext(), MusicPlayerActivity3.class);
            intent1.putExtra("item",bean);
            intent1.putExtra("needLoadSchedule",true);
            view.getContext().startActivity(intent1);
            // The listener is optional; without setListener the click still starts the player.
            if(listener != null)
                listener.onRadioStarted();

        }

    }

    /**
     * Callback fired after a radio item has launched the player.
     */
    public interface PlayCallback {
        void onRadioStarted();
    }

    /**
     * Looks up the row views once and resizes them from max: with max 200 the cover becomes 200 by
     * 194 and the title 200 wide.
     */
    static class RadioViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        ImageView cover;
        TextView title;


        RadioViewHolder(View itemView, int max) {
            super(itemView);
            itemLayout = itemView.findViewById(AppResources.id.itemMainlay);
            cover = itemView.findViewById(AppResources.id.ivCover);
            title = itemView.findViewById(AppResources.id.tvMname);

            // Edits the params inflated from XML instead of creating new ones, so other attributes
            // such as margins are kept.
            ViewGroup.LayoutParams p = cover.getLayoutParams();
            p.width = max;
            p.height = max - 6;
            cover.setLayoutParams(p);

            ViewGroup.LayoutParams p2 = title.getLayoutParams();
            p2.width = max;
            title.setLayoutParams(p2);
        }
    }

    /**
     * Null until setListener is called; onItemClick checks for null before using it.
     */
    PlayCallback listener;

    public void setListener(PlayCallback listener) {
        this.listener = listener;
    }
}
