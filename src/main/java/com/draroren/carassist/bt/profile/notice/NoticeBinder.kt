/*
 * Binds each notice to a swipeable list row for a multi-type list adapter. Each row shows the
 * notice's title and time, swiping reveals a delete action, and taps are passed to an optional
 * callback. A shared view binder helper stores each row's open or closed swipe state under the
 * notice id, so each id must be unique within the list.
 */
package com.draroren.carassist.bt.profile.notice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.draroren.carassist.bt.profile.R
import com.draroren.carassist.bt.profile.bean.NoticeBean
import me.drakeet.multitype.ItemViewBinder

/**
 * 通知消息
 */

class NoticeBinder(private val binderHelper: ViewBinderHelper) : ItemViewBinder<NoticeBean, NoticeBinder.ViewHolder>() {
    private var callback: Callback2? = null

    init {
        // Opening one row closes any other row that is open under the same helper.
        binderHelper.setOpenOnlyOne(true)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val holder = inflater.inflate(R.layout.profile_item_notice, parent, false)
        return ViewHolder(holder)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NoticeBean) {

        holder.swipeLayout.setTag(item.id)
        // Restores the swipe state stored for this id when a row view is reused, so two notices
        // with the same id would share one state.
        binderHelper.bind(holder.swipeLayout, item.id)

        holder.titleView.text = item.title
        holder.dateView.text = item.dateTime
        //点击某一Item
        holder.itemLayout.setOnClickListener {
            getCallback()?.onItemClick(item)

        }
        //删除某一条
        holder.deleteLayout.setOnClickListener {
            // The row is closed with animation first; removing the item from the list is left to
            // the callback.
            holder.swipeLayout.close(true)
            getCallback()?.onDelete(item)
        }
    }

    /**
     * This stays null until setCallback is called, so clicks before then do nothing.
     */
    fun getCallback(): Callback2? = callback

    fun setCallback(cbk: Callback2) {
        callback = cbk
    }

    class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tipIcon: ImageView = itemView.findViewById(R.id.tvTip)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val deleteLayout: TextView = itemView.findViewById(R.id.tvDelete)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.ll_item)
        val swipeLayout: SwipeRevealLayout = itemView.findViewById(R.id.swipe_menu_layout)
    }


    interface Callback2 {
        fun onItemClick(item: NoticeBean)
        fun onDelete(item: NoticeBean)
    }
}
