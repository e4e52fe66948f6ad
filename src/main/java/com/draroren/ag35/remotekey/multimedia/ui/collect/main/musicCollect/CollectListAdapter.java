/*
 * Binds each collected item to a list row showing a cover, a title, an author line, a source badge
 * and a collect button, and decides what a tap on the row does. A tap on the collect button goes
 * straight to the registered ItemListener. A tap on the row goes through onItemClick, which uses
 * MediaConverter and the category given at construction to turn the item into a CommTrackBean or a
 * CommAlbumBean. Depending on source and type, a track is either handed to the listener with a
 * filter string or opened in MusicPlayerActivity3, and an album is opened in
 * AlbumTrackListActivity2. The listener is optional, and every callback checks it for null first.
 */
package com.draroren.ag35.remotekey.multimedia.ui.collect.main.musicCollect;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectItemBean;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackListActivity2;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.util.Logger2;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;
import com.draroren.ag35.remotekey.multimedia.util.RoundedCornerTransformation;

import me.drakeet.multitype.ItemViewBinder;

public class CollectListAdapter extends ItemViewBinder<CollectItemBean, CollectListAdapter.CollectViewHolder> {
    /**
     * Not used for display; it is passed unchanged to MediaConverter each time a row is tapped.
     */
    String category;

    public CollectListAdapter(String category) {
        this.category = category;
    }

    @Override
    protected CollectViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(AppResources.LayoutResources.multimedia_collect_item, container, false);
        return new CollectViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(CollectViewHolder holder, CollectItemBean item) {
        // Built again on every bind; skipping the memory cache makes each bind read from the disk
        // cache or the network, and a failed load falls back to the default music drawable.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).error(AppResources.DrawableResources.multimedia_muisc);
        // A URL of one character is treated like a missing one, so only strings of length 2 or
        // more are loaded.
        if (null != item.getPicUrl() && item.getPicUrl().length() > 1) {
            Glide.with(holder.cover.getContext()).load(item.getPicUrl())
                    .apply(requestOptions.transform(new RoundedCornerTransformation(holder.cover.getContext(), 5))).into(holder.cover);
        } else {
            // Clearing cancels any load still pending on this recycled view, so an image requested
            // for an earlier row cannot replace the placeholder set next.
            Glide.with(holder.cover.getContext()).clear(holder.cover);
            holder.cover.setImageResource(AppResources.DrawableResources.multimedia_muisc);
        }
        holder.title.setText(item.getTitle());
        // Only "音乐" items show the author; INVISIBLE rather than GONE keeps the row's layout the
        // same for every item.
        if (item.getType().equals("音乐")) {
            holder.explain.setText(item.getAuthor());
            holder.explain.setVisibility(View.VISIBLE);
        } else {
            holder.explain.setText("");
            holder.explain.setVisibility(View.INVISIBLE);
        }
        // GONE lets the badge take no space when the source is not "喜马拉雅".
        if (item.getSource().equals("喜马拉雅")) {
            holder.ximaLogo.setVisibility(View.VISIBLE);
        } else {
            holder.ximaLogo.setVisibility(View.GONE);
        }
        // The listener field is read when the click happens, not when the row is bound, so a
        // listener set after binding still receives clicks.
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCollectClicked(item);
                }
            }
        });
        holder.mainLayout.setOnClickListener(view -> onItemClick(item, view));
    }

    /**
     * The first branch handles four source and type pairs as single tracks, and anything else is
     * treated as an album. Inside each branch the checks use the converted bean's source and type,
     * not the item's, and a pair that matches none of them does nothing. For example, a "思必驰"
     * track of type "电台" reaches the listener with "radioSearch".
     */
    private void onItemClick(CollectItemBean item, View view) {
        // 单曲类条目直接播放，其余条目按专辑打开
        if (item.getType().equals("音乐") || (item.getSource().equals("喜马拉雅") && item.getType().equals("电台"))
                    || (item.getSource().equals("喜马拉雅") && item.getType().equals("音频"))
                    || (item.getSource().equals("思必驰") && item.getType().equals("电台"))) {
            CommTrackBean track = MediaConverter.collectToTrack(category, item);
            Logger2.debug("Sam", track.getSource()+"||"+track.getType());
            if (track.getSource().equals("思必驰") && track.getType().equals("音乐")) {
                if (null != listener) {
                    listener.onTrackSelected(track, "-1|album|song");
                }
            }else if (track.getSource().equals("思必驰") && track.getType().equals("电台")) {
                if (null != listener) {
                    listener.onTrackSelected(track, "radioSearch");
                }

            } else if (track.getSource().equals("喜马拉雅") && track.getType().equals("音乐")) {
                if (null != listener) {
                    listener.onTrackSelected(track, "-1|album|song");
                }
            }  else if (track.getSource().equals("喜马拉雅") && track.getType().equals("广播")) {
                if (null != listener) {
                    listener.onTrackSelected(track, "XMLY_PROGRAM|album|song");
                }

            }  else if (track.getSource().equals("喜马拉雅") && track.getType().equals("电台")) {
                // This is the only track case that opens the player directly; the listener is told
                // afterwards through onPlayerLaunched instead of receiving the track.
                Intent intent = new Intent(view.getContext(), MusicPlayerActivity3.class);
                intent.putExtra("item", track);
                view.getContext().startActivity(intent);
                if (null != listener) {
                    listener.onPlayerLaunched();
                }

            }
        } else {
            // Only "喜马拉雅" albums of type "音乐" or "广播" open AlbumTrackListActivity2, with the album
            // passed as the "item" extra; any other album tap is ignored.
            CommAlbumBean album = MediaConverter.collectToAlbumByType(category, item);
            if (album.getSource().equals("喜马拉雅") && album.getType().equals("音乐")) {
                Intent intent = new Intent(view.getContext(), AlbumTrackListActivity2.class);
                intent.putExtra("item", album);
                view.getContext().startActivity(intent);
            } else if (album.getSource().equals("喜马拉雅") && album.getType().equals("广播")) {
                Intent intent = new Intent(view.getContext(), AlbumTrackListActivity2.class);
                intent.putExtra("item", album);
                view.getContext().startActivity(intent);
            }
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until setListener is called; every use in this class checks for null first.
     */
    ItemListener listener;

    /**
     * onTrackSelected always receives one of the fixed filter strings chosen in onItemClick, such
     * as "-1|album|song".
     */
    interface ItemListener {
        void onTrackSelected(CommTrackBean track, String filterId);

        void onPlayerLaunched();

        void onCollectClicked(CollectItemBean track);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding a recycled row only updates
     * their contents.
     */
    static class CollectViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView explain;
        ImageView cover;
        ConstraintLayout mainLayout;
        ImageView ximaLogo;
        ImageView collectButton;

        CollectViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(AppResources.IdResources.ivCover);
            title = (TextView) itemView.findViewById(AppResources.IdResources.tvMname);
            explain = (TextView) itemView.findViewById(AppResources.IdResources.tvExplain);
            mainLayout = (ConstraintLayout) itemView.findViewById(AppResources.IdResources.itemMainlay);
            ximaLogo = (ImageView) itemView.findViewById(AppResources.IdResources.ivXimalogo);
            collectButton = (ImageView) itemView.findViewById(AppResources.IdResources.ivCollect);
        }
    }
}
