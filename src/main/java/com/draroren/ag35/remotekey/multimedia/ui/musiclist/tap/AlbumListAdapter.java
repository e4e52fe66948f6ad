/*
 * Turns album beans into rows of a MultiType list. onCreateViewHolder inflates the row layout and
 * wraps it in AlbumItemViewHolder, which looks up its five child views once. onBindViewHolder
 * casts the untyped item to CommAlbumBean and fills those views. Tapping a row starts the album
 * track list screen and passes the bean to it as an Intent extra.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.tap;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackListActivity2;
import com.draroren.ag35.remotekey.multimedia.util.RoundedCornerTransformation;

import me.drakeet.multitype.ItemViewBinder;

public class AlbumListAdapter extends ItemViewBinder {


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Both casts assume this binder is registered only for CommAlbumBean items and only gets
        // holders from createItemViewHolder; any other item type throws ClassCastException here.
        bindItemView((AlbumItemViewHolder) viewHolder, (CommAlbumBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemViewHolder(inflater, parent);
    }

    protected AlbumItemViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row's layout params are resolved against it.
        View itemView = inflater.inflate(AppResources.LayoutResources.multimedia_muiscplay_item, parent, false);
        return new AlbumItemViewHolder(itemView);
    }

    protected void bindItemView(AlbumItemViewHolder viewHolder, CommAlbumBean item) {
        // These options are built but never applied to the request below
        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true);
        // Rows are recycled, so into() on the same ImageView replaces whatever request the row's
        // previous item started. The corner radius of 5 is applied as a bitmap transformation.
        Glide.with(viewHolder.cover.getContext()).load(item.getCoverUrlSmall()).apply(RequestOptions.bitmapTransform(new RoundedCornerTransformation(viewHolder.cover.getContext(), 5)))
                .into(viewHolder.cover);
        // A null play count shows placeholder text after the label. Otherwise the number gets the
        // 万 suffix, so a count of 12 shows the label followed by "12万".
        viewHolder.playCount.setText("播放次数：" + (item.getPlayCount() == null ? "暂无记录" : item.getPlayCount() + "万"));
        viewHolder.description.setText(item.getAlbumInfo());
        viewHolder.title.setText(item.getAlbuTmitle());
        // The listener is replaced on every bind so that the captured item is always the one the
        // recycled row now shows.
        viewHolder.mainLayout.setOnClickListener(view -> {
            openTrackList(item, view);

        });
    }

    private static void openTrackList(CommAlbumBean item, View view) {
        // The bean goes into the extras under the key "item", so the track list screen has to read
        // that same key.
        Intent activityIntent = new Intent(view.getContext(), AlbumTrackListActivity2.class);
        activityIntent.putExtra("item", item);
        view.getContext().startActivity(activityIntent);
    }

    /**
     * Caches the child views so findViewById runs once per inflated row rather than on every bind.
     */
    static class AlbumItemViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView description;
        TextView playCount;
        ConstraintLayout mainLayout;

        AlbumItemViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(AppResources.IdResources.ivCover);
            title = itemView.findViewById(AppResources.IdResources.tvMname);
            description = itemView.findViewById(AppResources.IdResources.tvExplain);
            playCount = itemView.findViewById(AppResources.IdResources.tvClickSum);
            mainLayout = itemView.findViewById(AppResources.IdResources.itemMainlay);
        }
    }
}
