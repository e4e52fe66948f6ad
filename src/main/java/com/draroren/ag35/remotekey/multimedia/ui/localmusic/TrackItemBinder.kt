/*
 * Draws one CommTrackBean per row, with its title and announcer name. A tap on the row is passed
 * to the listener the host sets, which for the local music screen starts playback.
 */
package com.draroren.ag35.remotekey.multimedia.ui.localmusic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.draroren.ag35.remotekey.multimedia.AppResources
import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean
import me.drakeet.multitype.ItemViewBinder

//本地音乐列表item
class TrackItemBinder : ItemViewBinder<CommTrackBean, TrackItemBinder.TrackViewHolder>() {
    /**
     * When null, taps on rows do nothing.
     */
    var listener: OnTrackClickListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TrackViewHolder {
        val view = inflater.inflate(
            AppResources.LayoutResources.multimedia_localmusic_item,
            parent,
            false
        )
        return TrackViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, item: CommTrackBean) {
        holder.titleView.text = item.trackTitle
        // A null announcerName leaves the text null; a name of "<unknown>" is shown as 位置.
        holder.subtitleView.text = item.announcerName?.replace("<unknown>", "位置")
        // Set again on every bind, so a recycled holder reports the item it now shows, not the one
        // it showed before.
        holder.itemLayout.setOnClickListener {
            listener?.onTrackClick(item)
        }
    }


    class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage: ImageView = itemView.findViewById(AppResources.IdResources.ivCover)
        val titleView: TextView = itemView.findViewById(AppResources.IdResources.tvMname)
        val subtitleView: TextView = itemView.findViewById(AppResources.IdResources.tvExplain)
        val itemLayout: ConstraintLayout = itemView.findViewById(AppResources.IdResources.itemMainlay)
    }

    interface OnTrackClickListener {
        fun onTrackClick(item: CommTrackBean)
    }
}
