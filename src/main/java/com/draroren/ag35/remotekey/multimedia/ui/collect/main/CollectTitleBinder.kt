/*
 * Binds the section title rows of the favourites grid. Each row shows its title and a "more" text,
 * and also shows a tip text only when the count is 0. Clicking "more" opens the full playlist
 * favourites screen when the title is exactly "歌单收藏", and the radio favourites screen for any
 * other title.
 */
package com.draroren.ag35.remotekey.multimedia.ui.collect.main

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroren.ag35.remotekey.multimedia.AppResources
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.collectBean.CollectTitleBean
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.musicCollect.MusicCollectActivity
import com.draroren.ag35.remotekey.multimedia.ui.collect.main.musicCollect.RadioCollectActivity
import me.drakeet.multitype.ItemViewBinder

class CollectTitleBinder : ItemViewBinder<CollectTitleBean, CollectTitleBinder.TitleViewHolder>() {
    override fun onBindViewHolder(holder: TitleViewHolder, bean: CollectTitleBean) {
        bindTitle(holder, bean)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TitleViewHolder {
        return createViewHolder(inflater, parent)
    }

    protected fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TitleViewHolder {
        // Passes false for attachToRoot because the RecyclerView attaches the row itself.
        val itemView = inflater.inflate(AppResources.LayoutResources.multimedia_collect_item_titler, parent, false)
        return TitleViewHolder(itemView)
    }

    /**
     * Runs on each rebind, so visibility is set in both branches and the click listener is
     * replaced each time. This keeps a recycled holder from showing the previous title's state.
     */
    protected fun bindTitle(holder : TitleViewHolder, item: CollectTitleBean) {
        holder.titleView.text = item.title
        // 0的时候显示提示信息
        if (item.count == 0) {
            holder.tipView.visibility = View.VISIBLE
            holder.moreView.visibility = View.VISIBLE
        } else {
            holder.tipView.visibility = View.GONE
            holder.moreView.visibility = View.VISIBLE
        }

        // 歌单收藏 点击打开全部
        holder.moreView.setOnClickListener {
            // Chooses the screen by comparing title text, so it depends on the exact title
            // CollectFragment sets for the playlist section.
            if (item.title == "歌单收藏") {
                val intent = Intent(holder.tipView.context, MusicCollectActivity::class.java)
                holder.tipView.context.startActivity(intent)
            } else {
                val intent = Intent(holder.tipView.context, RadioCollectActivity::class.java)
                holder.tipView.context.startActivity(intent)
            }
        }

    }

    /**
     * Looks up the three text views once per holder, and the layout must contain all three ids.
     */
    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val moreView: TextView = itemView.findViewById(AppResources.IdResources.tvMore)
        val titleView: TextView = itemView.findViewById(AppResources.IdResources.tvTitle)
        val tipView : TextView = itemView.findViewById(AppResources.IdResources.tiptv)
    }
}
