/*
 * Binds each CommTrackBean row: the title, a stop icon and visible decoration for a row flagged as
 * playing or a start icon otherwise, and a title color chosen by comparing the adapter's creation
 * time with the track's parsed start time. Taps go to onTrackClick, which turns that flag into a
 * stop or play call on the listener, but only when the same time comparison passes.
 */
package com.draroren.ag35.remotekey.multimedia.ui.musicplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draroren.ag35.remotekey.multimedia.R;
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;
import com.draroren.ag35.remotekey.multimedia.util.TimeUtils;

import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

public class TrackAdapter extends ItemViewBinder {
    TrackClickListener listener;
    /**
     * Taken once when the adapter is created and never refreshed, so every bind and click compares
     * start times against this one instant.
     */
    Long openTime = new Date().getTime();

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindTrack((TrackViewHolder) holder, (CommTrackBean) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemHolder(inflater, parent);
    }

    protected TrackViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.multimedia_track_item, parent, false);
        return new TrackViewHolder(view);
    }

    protected void bindTrack(TrackViewHolder holder, CommTrackBean track) {
        holder.titleView.setText(track.getTrackTitle());

        // An isPlay of 1 shows the stop icon and the decoration. Any other value shows the start
        // icon and hides the decoration while keeping its space (INVISIBLE, not GONE).
        if (track.getIsPlay() == 1) {
            holder.playIconView.setImageResource(R.drawable.multimedia_intracklist_stop);
            holder.decorView.setVisibility(View.VISIBLE);
        } else {
            holder.playIconView.setImageResource(R.drawable.multimedia_intracklist_start);
            holder.decorView.setVisibility(View.INVISIBLE);
        }
        // A new lambda is set on each bind, so a recycled holder always acts on the track it
        // currently shows.
        holder.itemLayout.setOnClickListener(view -> onTrackClick(track, view));
        String startTimeStr = track.getStartTime();
        // A null or empty start time leaves trackTime at 0, so the check below passes for any
        // positive openTime and the title gets the main color.
        Long trackTime=0L;
        if (track.getStartTime()!=null && !track.getStartTime().equals("")){
            trackTime = TimeUtils.parseMillisOfDay(startTimeStr);
        }

        if (openTime >  trackTime) {
            holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.base_colorMain));
        } else {
            holder.titleView.setTextColor(holder.titleView.getResources().getColor(R.color.multimedia_shade));
        }
    }

    /**
     * Repeats bindTrack's time check, so a tap only acts on rows drawn in the main color. With no
     * listener set, taps do nothing.
     */
    private void onTrackClick(CommTrackBean track, View view) {
        String startTimeStr = track.getStartTime();
        Long trackTime=0L;
        if (track.getStartTime()!=null && !track.getStartTime().equals("")){
            trackTime = TimeUtils.parseMillisOfDay(startTimeStr);
        }
        if (track.getIsPlay() == 1) {
            if (listener != null) {
                if (openTime >  trackTime) {
                    listener.onTrackStop(track);
                }
            }
        } else {
            if (listener != null) {
                if (openTime >  trackTime) {
                    listener.onTrackPlay(track);
                }
            }
        }
    }


    static class TrackViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout itemLayout;
        TextView titleView;
        ImageView decorView;
        ImageView playIconView;


        TrackViewHolder(View itemView) {
            super(itemView);
            itemLayout =  itemView.findViewById(R.id.itemMainlay);
            titleView =  itemView.findViewById(R.id.tvTitle);
            decorView =  itemView.findViewById(R.id.ivDecorate);
            playIconView =  itemView.findViewById(R.id.ivStartOrStop);
        }
    }

    public void setListener(TrackClickListener listener) {
        this.listener = listener;
    }

    /**
     * onTrackStop is called for a row flagged isPlay 1, and onTrackPlay for any other row.
     */
    public interface TrackClickListener {
        void onTrackPlay(CommTrackBean track);

        void onTrackStop(CommTrackBean track);
    }
}
