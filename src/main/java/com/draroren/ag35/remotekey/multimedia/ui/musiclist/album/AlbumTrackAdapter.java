/*
 * Renders each track row with its title, a play or stop icon and a decoration view, all chosen
 * from the track's isPlay flag, and turns a tap on a row into a start or stop callback on the
 * registered listener. The binder gets holders from inflateViewHolder and fills them in bindTrack.
 * bindTrack sets a new click listener on every bind, so a recycled row reports the bean it
 * currently shows.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musiclist.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.multimedia.AppResources;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds CommTrackBean items into TrackViewHolder rows. The two overrides only forward to
 * bindTrack and inflateViewHolder, so subclasses customise those two methods instead.
 */
public class AlbumTrackAdapter extends ItemViewBinder {

    /**
     * May be null; setOnTrackActionListener sets or replaces it, and while it is null a tap on a
     * row does nothing.
     */
    OnTrackActionListener listener;

    /**
     * The casts require every item to be a CommTrackBean and every holder to come from onCreateViewHolder; anything
     * else throws ClassCastException.
     */
    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindTrack((TrackViewHolder) holder, (CommTrackBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected TrackViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent only
        // supplies the layout params.
        View layout = inflater.inflate(AppResources.LayoutResources.multimedia_track_item, parent, false);
        TrackViewHolder viewHolder = new TrackViewHolder(layout);
        return viewHolder;
    }

    protected void bindTrack(TrackViewHolder holder, CommTrackBean bean) {
        holder.titleView.setText(bean.getTrackTitle());
        // Only the value 1 counts as playing. Playing shows the stop icon with the decoration
        // visible. Any other value shows the start icon and hides the decoration with INVISIBLE,
        // so the row keeps its layout space.
        if (bean.getIsPlay()==1) {
            holder.stateIcon.setImageResource(AppResources.DrawableResources.multimedia_intracklist_stop);
            holder.decorateView.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setImageResource(AppResources.DrawableResources.multimedia_intracklist_start);
            holder.decorateView.setVisibility(View.INVISIBLE);
        }

        // The lambda captures the bean from this bind, and rebinding the holder replaces it.
        holder.itemLayout.setOnClickListener(c -> onTrackClick(bean, c));
    }


    private void onTrackClick(CommTrackBean bean, View view) {
        // The flag is read when the tap happens. A row whose isPlay is 1 asks to stop and any
        // other value asks to start. The adapter does not change the flag, so the icon only
        // changes when the row is bound again.
        if (bean.getIsPlay()==1) {
            if (listener!=null) {
                listener.onTrackStop(bean);
            }
        } else {
            if (listener!=null) {
                listener.onTrackStart(bean);
            }
        }
    }


    public void setOnTrackActionListener(OnTrackActionListener listener) {
        this.listener = listener;
    }

    static class TrackViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        TextView titleView;
        ImageView decorateView;
        ImageView stateIcon;

        TrackViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(AppResources.IdResources.itemMainlay);
            titleView = itemView.findViewById(AppResources.IdResources.tvTitle);
            decorateView = itemView.findViewById(AppResources.IdResources.ivDecorate);
            stateIcon = itemView.findViewById(AppResources.IdResources.ivStartOrStop);
        }
    }

    public interface OnTrackActionListener {
        void onTrackStart(CommTrackBean bean);

        void onTrackStop(CommTrackBean bean);
    }
}
