/*
 * Turns album beans into cards in a multitype list, using one shared card layout for every album.
 * On bind, Glide loads the small cover into the card and the album title is set. Tapping the card
 * opens the album track list activity with the bean as the "item" extra, but only when the album's
 * source equals the localized source constant. The tap name picks the card style: one fixed tag
 * gives a near-circular card with no front decoration and a centered title, and any other tag
 * gives 15-pixel corners, the decoration and a left-aligned title.
 */
package com.draroren.ag35.remotekey.multimedia.ui.mediahome.xima.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommAlbumBean;
import com.draroren.ag35.remotekey.multimedia.ui.musiclist.album.AlbumTrackListActivity2;

import me.drakeet.multitype.ItemViewBinder;

public class AlbumAdapter extends ItemViewBinder<CommAlbumBean, AlbumAdapter.AlbumViewHolder> {

    int viewType;

    public AlbumAdapter(int viewType){
        this.viewType = viewType;
    }

    @Override
    protected AlbumViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // Passing the parent with attachToRoot false keeps the layout params from the XML, and
        // lets RecyclerView attach the view itself.
        View view = layoutInflater.inflate(AppResources.LayoutResources.multimedia_home_item_cmusic, parent, false);
        return new AlbumViewHolder(view, viewType);
    }

    @Override
    protected void onBindViewHolder(AlbumViewHolder holder, CommAlbumBean album) {
        // Glide is scoped to the cover's context, and a new load into the same ImageView replaces
        // any request left over from the holder's earlier binding.
        Glide.with(holder.cover.getContext())
                .load(album.getCoverUrlSmall())
                .into(holder.cover);
        holder.title.setText(album.getAlbuTmitle());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Lin " + album.getSource() + "|" +v.getContext().getString(AppResources.StringResources.multimedia_constant_ximalaya));
                // getSource() must be non-null here, or the click throws a NullPointerException
                // before anything starts.
                if (album.getSource().equals(v.getContext().getString(AppResources.StringResources.multimedia_constant_ximalaya))) {
                    Intent intent = new Intent(v.getContext(), AlbumTrackListActivity2.class);
                    // putExtra accepts the bean, so CommAlbumBean is Serializable or Parcelable;
                    // the track list activity reads it back under the "item" key.
                    intent.putExtra("item", album);
                    v.getContext().startActivity(intent);
                }
            }
        });
        // getTapname() must be non-null. Each branch sets the radius, the decoration and the
        // gravity, because recycled holders would otherwise keep the style of the album they
        // showed before.
        if(album.getTapname().equals("新歌")){
            // Integer division: a cover 120 px wide gives 120 / 2 + 3 = 63, which rounds the card
            // into a circle around the cover.
            holder.cardView.setRadius(holder.coverWidth / 2+3);
            holder.frontDecorate.setVisibility(View.GONE);
            holder.title.setGravity(Gravity.CENTER);
        } else {
            holder.cardView.setRadius(15);
            holder.frontDecorate.setVisibility(View.VISIBLE);
            holder.title.setGravity(Gravity.LEFT);
        }
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView frontDecorate;
        TextView title;
        LinearLayout itemLayout;
        CardView cardView;
        int coverWidth;
        AlbumViewHolder(View itemView, int viewType) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(AppResources.IdResources.cardViewLay);
            cover = itemView.findViewById(AppResources.IdResources.ivCover);
            title = itemView.findViewById(AppResources.IdResources.tvMname);
            itemLayout = itemView.findViewById(AppResources.IdResources.itemLay);
            frontDecorate = itemView.findViewById(AppResources.IdResources.ivFrontDecorate);
            // This is the declared layout width, read before any measuring, so it holds pixels
            // only when the XML gives a fixed size; MATCH_PARENT and WRAP_CONTENT give -1 and -2.
            coverWidth = cover.getLayoutParams().width;
        }
    }
}
