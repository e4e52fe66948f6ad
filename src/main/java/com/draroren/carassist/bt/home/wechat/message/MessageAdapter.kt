/*
 * Fills the rows of a RecyclerView list of WechatMessage records. Each row shows a 1-based index,
 * the friend's nick, the message text, a relative time label and the avatar, with colours switched
 * by the message's selected flag. Each item view's tag holds its position, so one shared click
 * listener can report which row was tapped to the optional ItemSelectListener. The messages list
 * is a public var, and nothing in this class notifies the adapter when it is replaced. getMessage
 * and findPositionByNick let callers map between positions and records.
 */
package com.draroren.carassist.bt.home.wechat.message

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draroren.carassist.bt.home.R
import com.draroren.carassist.bt.home.wechat.database.WechatMessage
import java.io.File
import java.util.Calendar
import java.util.Date

class MessageAdapter(private val context: Context,
                     var messages: List<WechatMessage>,
                     private val listener: WechatMessageFragment.ItemSelectListener?
) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    /**
     * Looks up the five child views once for each inflated row, so binding does not repeat
     * findViewById.
     */
    inner class MessageViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        val avatarView: ImageView = mView.findViewById(R.id.iv_avatar)
        val indexView: TextView = mView.findViewById(R.id.index)
        val nameView: TextView = mView.findViewById(R.id.item_name)
        val contentView: TextView = mView.findViewById(R.id.content)
        val timeView:TextView = mView.findViewById(R.id.tv_time)
        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_wechatmessageitem, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messages[position]
        // The index is 1-based, so position 0 displays "1".
        holder.indexView.text = (position + 1).toString()
        // A message with no friend sets the name to null, which the TextView shows as empty.
        holder.nameView.text = message.friend?.nick
        holder.contentView.text = message.content
        //展示时间
        val date = Date(message.timestamp)
        val msgCalendar = Calendar.getInstance()
        msgCalendar.time = date
        val today = Calendar.getInstance()
        // Same year and day of year means today, shown as a locale time of day. A day-of-year
        // difference of exactly 1 in the same year shows 昨天, and anything else shows a locale
        // date. For example, if today is day 120, a message from day 119 shows 昨天 and one from day
        // 118 shows a date.
        if (msgCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
            && msgCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            holder.timeView.text = DateFormat.getTimeFormat(holder.timeView.context).format(date)
        } else if (msgCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
            && today.get(Calendar.DAY_OF_YEAR) - msgCalendar.get(Calendar.DAY_OF_YEAR) == 1) {
            holder.timeView.text = "昨天"
        } else {
            holder.timeView.text = DateFormat.getDateFormat(holder.timeView.context).format(date)
        }
        // Rows are recycled, so the null branch clears any avatar left over from an earlier
        // binding.
        message.friend?.avatar?.let {
            holder.avatarView.setImageURI(Uri.fromFile(File(it)))
        } ?: let {
            holder.avatarView.setImageBitmap(null)
        }
        with(holder.itemView) {
            // The tag is rewritten on every bind because a recycled view may have held another
            // position, and clickListener reads it back.
            tag = position
            setOnClickListener(clickListener)
        }
        // Both branches set the background and both text colours, so a recycled row never keeps
        // the other state's styling.
        if (message.selected) {
            holder.indexView.background = context.resources.getDrawable(R.drawable.bg_wechat_message_index)
            holder.indexView.setTextColor(Color.WHITE)
            holder.nameView.setTextColor(Color.parseColor("#FF38941D"))
        } else {
            holder.indexView.background = context.resources.getDrawable(R.drawable.bg_wechat_message_index_no_selected)
            holder.indexView.setTextColor(Color.parseColor("#FF12203D"))
            holder.nameView.setTextColor(Color.parseColor("#FF12203D"))
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    fun getMessage(position: Int):WechatMessage {
        return messages[position]
    }

    /**
     * Returns the index of the first message whose friend nick equals the argument, or -1 when
     * none matches. Messages without a friend never match a non-null nick.
     */
    fun findPositionByNick(nick: String):Int {
        return messages.filter { it.friend?.nick == nick }.let {
             if (it.isEmpty()) -1 else messages.indexOf(it.first())
        }
    }


    /**
     * One instance is shared by all rows. It takes the position from the tag set in
     * onBindViewHolder and does nothing when no listener was given.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { v ->
        val position = v.tag as Int
        listener?.onItemSelected(position)
    }
}
