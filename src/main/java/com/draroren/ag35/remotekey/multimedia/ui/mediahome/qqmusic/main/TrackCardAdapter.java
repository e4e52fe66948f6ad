/*
 * Renders one CommTrackBean as a rounded card with a title and a cover for MultiType lists, and
 * forwards taps to an optional listener. MultiType calls onCreateViewHolder and onBindViewHolder,
 * which delegate to createViewHolder and bindTrack. Both cast to TrackViewHolder and
 * CommTrackBean, and the casts hold because QQMusicFragment registers this binder only for
 * CommTrackBean. A placeholder and error drawable covers a missing or failing cover image.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome.qqmusic.main;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;

import me.drakeet.multitype.ItemViewBinder;

public class TrackCardAdapter extends ItemViewBinder {
    int itemWidth;
    /**
     * Null until setListener is called; it is read at click time, so a listener set after binding
     * still receives taps.
     */
    OnTrackClickListener listener;

    public TrackCardAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Inflated without attaching to the parent, since RecyclerView attaches item views itself;
     * itemWidth is passed to the holder.
     */
    protected TrackViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(AppResources.LayoutResources.multimedia_home_item_cmusic, parent, false);
        return new TrackViewHolder(root,itemWidth);
    }

    protected void bindTrack(TrackViewHolder holder, final CommTrackBean track) {
        String p = track.getTrackCoverUrlSmall();
        Log.d("林","p:"+p);
        holder.title.setText(track.getTrackTitle());
        // A new click listener is set on every bind, so a recycled holder reports the track it
        // currently shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onTrackClick(track);
                }
            }
        });
        holder.cardView.setRadius(15f);
        // The cover is center-cropped and cached on disk but not in memory, and the same music
        // drawable is both placeholder and error image. A null URL stays null, and a non-null one
        // is trimmed before loading.
        RequestOptions options = RequestOptions.centerCropTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).placeholder(AppResources.DrawableResources.multimedia_muisc).error(AppResources.DrawableResources.multimedia_muisc);
        Glide.with(holder.cover.getContext()).load(p == null ? null : p.trim()).apply(options).into(holder.cover);
    }
    public void setListener(OnTrackClickListener listener) {
        this.listener = listener;
    }
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder w, Object item) {
        this.bindTrack((TrackViewHolder) w, (CommTrackBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        LinearLayout itemLayout;
        ImageView frontDecorate;
        CardView cardView;


        /**
         * Views are looked up once per holder, so each bind only sets their content.
         */
        TrackViewHolder(View itemView,int itemWidth) {
            super(itemView);
            cardView = itemView.findViewById(AppResources.IdResources.cardViewLay);
            cover = itemView.findViewById(AppResources.IdResources.ivCover);
            title = itemView.findViewById(AppResources.IdResources.tvMname);
            itemLayout = itemView.findViewById(AppResources.IdResources.itemLay);
            frontDecorate = itemView.findViewById(AppResources.IdResources.ivFrontDecorate);
        }
    }

    public interface OnTrackClickListener {

        void onTrackClick(CommTrackBean track);
    }


}
