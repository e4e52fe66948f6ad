/*
 * Fills a RecyclerView with one cell per FrequencyItem and then a trailing add cell, so the count
 * is the number of items plus one. getItemViewType marks the last position as type 1, which
 * onCreateViewHolder inflates with the add layout. Every other position gets a value cell. A tap
 * on a value cell reports its frequency to the SettingListener, a long press reports the whole
 * item, and a long press on the add cell asks for a refresh. setItems only replaces the list.
 */
package com.draroren.carassist.bt.profile.frequency

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroren.carassist.bt.profile.R

class FrequencyItemAdapter(private val listener: FrequencyItemSettingFragment.SettingListener? = null) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<FrequencyItem>? = null

    /**
     * The bound item is read back from the view tag set in onBindViewHolder, so one listener
     * serves every cell.
     */
    private val itemClickListener = View.OnClickListener { v ->
        val item = v.tag as FrequencyItem
        listener?.onFrequencySelected(item.content)
    }

    private val itemLongClickListener = View.OnLongClickListener { v ->
        val item = v.tag as FrequencyItem
        listener?.onFrequencyItemClicked(item)
        true
    }

    private val addLongClickListener = View.OnLongClickListener {
        listener?.onFrequenciesRefresh()
        true
    }

    fun setItems(items: List<FrequencyItem>?) {
        this.items = items
    }

    inner class ItemViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val textView: TextView = mView.findViewById(R.id.tv_fm)
    }

    inner class AddViewHolder(mView: View) : RecyclerView.ViewHolder(mView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_frequencyitemsetting_add, parent, false)

            AddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_frequencyitemsetting, parent, false)

            ItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(holderItem: RecyclerView.ViewHolder, position: Int) {
        if (holderItem is ItemViewHolder) {
            val item = items?.get(position)
            item?.let {
                holderItem.textView.text = it.content.toString()
                holderItem.itemView.tag = item
                holderItem.itemView.setOnClickListener(itemClickListener)
                holderItem.itemView.setOnLongClickListener(itemLongClickListener)
                if (item.selected) {
                    holderItem.itemView.setBackgroundResource(R.drawable.profile_btn_common)
                } else {
                    holderItem.itemView.setBackgroundResource(R.drawable.profile_fm_add)
                }
            }
        } else {
            holderItem.itemView.setOnLongClickListener(addLongClickListener)

            // The add cell is hidden when it falls at position 5 or later, which means five or
            // more items exist. With 3 items it sits at position 3 and stays visible.
            holderItem.itemView.visibility = if (position >= 5) View.GONE else View.VISIBLE
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) 1 else 0
    }

    override fun getItemCount(): Int {
        return (items?.size ?: 0) + 1
    }

}
