/*
 * Shows collected entries as fixed-width cover cards in a MultiType list and turns a tap into
 * navigation based on the entry's type and source. Cards are sized once per holder from the width
 * passed to the constructor. Each bind loads the cover, hides placeholder entries and installs a
 * click handler for that entry. Playlist taps open the album track list, and radio taps either
 * open the player or go to a CollectListener registered through setListener. The source tag is
 * passed into every conversion.
 */
package com.draroren.ag35.remotekey.multimedia.ui.collect.main;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectItemBean;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackListActivity2;
import com.draroren.ag35.remotekey.multimedia.ui.musicplayer.MusicPlayerActivity3;
import com.draroren.ag35.remotekey.multimedia.util.MediaConverter;

import me.drakeet.multitype.ItemViewBinder;

public class CollectAdapter extends ItemViewBinder {
    /**
     * Full card width in pixels; the cover and title sizes are derived from it when each holder is
     * created.
     */
    int itemWidth;
    String sourceTag;
    /**
     * Stays null until setListener is called; while it is null, radio taps that depend on it do
     * nothing beyond their own navigation.
     */
    CollectListener listener;
    public CollectAdapter(int itemWidth,String sourceTag) {
        this.itemWidth = itemWidth;
        this.sourceTag = sourceTag;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((ItemHolder) holder,(CollectItemBean)item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    protected ItemHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View view  = inflater.inflate(AppResources.LayoutResources.multimedia_home_item_cmusic, parent, false);
        return new ItemHolder(view,itemWidth);
    }

    protected void bindItem(ItemHolder holder,CollectItemBean item) {
        // The cover loads before the type check, so placeholder entries still request their
        // picture URL.
        Glide.with(holder.coverView.getContext()).load(item.getPicUrl()).into(holder.coverView);
        if (item.getType().equals("空")){
            // INVISIBLE rather than GONE keeps the placeholder's space, so the positions of the
            // other cards do not shift. The title is left unset because nothing shows it.
            holder.itemLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.titleView.setText(item.getTitle());
        }


        // A new listener is set on every bind and captures that bind's item, so a recycled card
        // always acts on the entry it currently shows. Type and source must be non-null, since
        // equals is called on them directly.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Sam "+item.getId()+"|");
                // This type only shows a toast and opens no screen.
                if (item.getType().equals("单曲集合")){
                    Toast.makeText(holder.cardView.getContext(),"单曲集合",1).show();
                } else if (item.getType().equals("歌单")){
                    // Both source branches open the same album screen with the same converted
                    // album; the other branch differs only by showing a toast first.
                    if (item.getSource().equals("喜马拉雅")){
                        Intent intent = new Intent(v.getContext(), AlbumTrackListActivity2.class);
                        intent.putExtra("item", MediaConverter.collectToPlaylistAlbum(sourceTag,item));
                        v.getContext().startActivity(intent);
                    } else {
                        Toast.makeText(holder.cardView.getContext(),"其他 专辑",1).show();
                        Intent intent = new Intent(v.getContext(), AlbumTrackListActivity2.class);
                        intent.putExtra("item", MediaConverter.collectToPlaylistAlbum(sourceTag,item));
                        v.getContext().startActivity(intent);
                    }
                } else if (item.getType().equals("电台")){
                    if (item.getSource().equals("喜马拉雅")){
                        // The player screen is started before onPlayStarted fires, so the listener
                        // hears of playback after the launch request.
                        Intent intent = new Intent(v.getContext(), MusicPlayerActivity3.class);
                        intent.putExtra("item", MediaConverter.collectToTrack(sourceTag,item));
                        v.getContext().startActivity(intent);
                        if (listener!=null){
                            listener.onPlayStarted();
                        }
                    } else {
                        if (listener!=null){
                            // For other sources no screen opens here; the converted track and the
                            // fixed "radioSearch" tag go to the listener to handle.
                            listener.onRadioSelected(MediaConverter.collectToTrack(sourceTag,item),"radioSearch");
                        }
                    }
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView coverView;
        TextView titleView;
        LinearLayout itemLayout;
        ImageView decorateView;
        ItemHolder(View view,int itemWidth) {
            super(view);
            cardView = (CardView) view.findViewById(AppResources.IdResources.cardViewLay);
            coverView = (ImageView) view.findViewById(AppResources.IdResources.ivCover);
            titleView = (TextView) view.findViewById(AppResources.IdResources.tvMname);
            itemLayout = (LinearLayout) view.findViewById(AppResources.IdResources.itemLay);
            decorateView = (ImageView)view.findViewById(AppResources.IdResources.ivFrontDecorate);
            // cover is square and the title matches its width
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams(); layoutParams.width = itemWidth-74; layoutParams.height = itemWidth-74;
            // For itemWidth 300, the cover becomes 226 by 226 and the title 226 wide. itemWidth
            // must exceed 74, since smaller values give zero or negative sizes.
            coverView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = titleView.getLayoutParams(); layoutParams2.width = itemWidth-74;
            titleView.setLayoutParams(layoutParams2);
        }
    }
    public void setListener(CollectListener listener) {
        this.listener = listener;
    }
    /**
     * Callbacks for radio taps; only the radio branches of the click handler call them.
     */
    interface CollectListener {
        void onRadioSelected(CommTrackBean item, String tag);
        void onPlayStarted();
    }
}
