/*
 * Renders one track row in a multi-type RecyclerView list. onCreateViewHolder inflates the row
 * layout into a TrackViewHolder, and onBindViewHolder casts the item to CommTrackBean and fills
 * the cover, title and subtitle. Row clicks go through notifyClick to whichever
 * OnTrackClickListener is set at click time, so the listener can be set before or after rows are
 * bound.
 */
package com.draroren.ag35.remotekey.multimedia.ui.qqmusiclist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.util.RoundedCornerTransformation;

import me.drakeet.multitype.ItemViewBinder;

public class CommTrackAdapter extends ItemViewBinder {

    OnTrackClickListener listener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        // Both casts assume this binder is registered only for CommTrackBean items and paired with
        // its own holder; any other type throws ClassCastException here.
        bindTrack((TrackViewHolder) viewHolder, (CommTrackBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    /**
     * Being protected, this can be overridden in a subclass to inflate another layout, which must
     * still contain the four ids that TrackViewHolder looks up.
     */
    protected TrackViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.multimedia_muiscplay_qqitem, parent, false);
        return new TrackViewHolder(view);
    }

    protected void bindTrack(TrackViewHolder holder, final CommTrackBean trackBean) {

        // Covers skip the memory cache but may be disk-cached. The same default drawable shows
        // while loading and on failure, and the value 5 goes to RoundedCornerTransformation before
        // display.
        RequestOptions op = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true)
                .error(R.drawable.multimedia_muisc)
                .placeholder(R.drawable.multimedia_muisc);
        Glide.with(holder.cover.getContext())
                .load(trackBean.getTrackCoverUrlSmall())
                .apply(op.transform(new RoundedCornerTransformation(holder.cover.getContext(),5))).into(holder.cover);

        // String concatenation turns a null announcer or album into the text "null", so the
        // subtitle can read "null|Album".
        holder.subtitle.setText(trackBean.getAnnouncerName() + "|" + trackBean.getAlbumTitle());

        holder.title.setText(trackBean.getTrackTitle());

        //item触发
        holder.container.setOnClickListener((view)->notifyClick(trackBean,view));
    }

    //点击事件
    private void notifyClick(CommTrackBean commTrackBean, View view) {
        // The field is read once so that the null check and the call see the same listener.
        OnTrackClickListener l = this.listener;
        if (l != null) {
            l.onTrackClick(commTrackBean);
        }
    }

    //set Click
    public void setOnTrackClickListener(OnTrackClickListener l) {
        this.listener = l;
    }

    public interface OnTrackClickListener {
        void onTrackClick(CommTrackBean trackBean);
    }

    //使用viewHolder缓存Item布局
    static class TrackViewHolder extends RecyclerView.ViewHolder {

        TrackViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.ivCover);
            title = (TextView) itemView.findViewById(R.id.tvMname);
            subtitle = (TextView) itemView.findViewById(R.id.tvExplain);
            container = (ConstraintLayout) itemView.findViewById(R.id.itemMainlay);
        }

        ImageView cover;
        TextView title;
        TextView subtitle;
        ConstraintLayout container;
    }

}
