/*
 * Supplies the public chat rows for PublicChatAdapter. The message type doubles as the view type,
 * so creation picks an ImageView for pictures and a white TextView for everything else, and
 * binding fills whichever view it gets. Types are read from the list reference set by
 * setCurrentMessages, so that call must come before the adapter asks for view types.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brilano.book.liveroom.core.sdk.forbiz.entity.ChatMessage
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

/**
 * Rows of the entertainment room's public chat: a picture message (type 109) as its picture, any
 * other as a line of text: "nick: text" for speech (106), the notice's text alone (105), else
 * "nick text" (entered, took a seat, sent a gift...).
 */
class PublicChatDelegate : IChatAdapterDelegate {
    /**
     * The adapter's own list, shared rather than copied; it stays empty until setCurrentMessages
     * is called.
     */
    private var messages: List<ChatMessage> = emptyList()

    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View {
        val view: View = if (viewType == TYPE_IMAGE) ImageView(parent.context) else TextView(parent.context).apply {
            setTextColor(Color.WHITE)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    override fun setCurrentMessages(messages: List<ChatMessage>) {
        this.messages = messages
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, item: ChatMessage, position: Int) {
        val view = viewHolder.itemView
        // Branches on the view's class rather than the message type. The two agree because the
        // view was created from that type.
        if (view is ImageView) {
            Axis.getService(IImageloaderService::class.java)!!.with(view.context).asDrawable().load(item.imageUrl).into(view)
        } else if (view is TextView) {
            // A blank nickname becomes "", so a speech line then reads ": text".
            val nick = if (TextUtils.isEmpty(item.nickname)) "" else item.nickname
            // For nick "Amy" and text "hi": type 106 gives "Amy: hi", 105 gives "hi", and any
            // other type gives "Amy hi".
            view.text = when (item.type) {
                TYPE_SPEECH -> "$nick: ${item.text}"
                TYPE_NOTICE -> item.text
                else -> "$nick ${item.text}"
            }
        }
    }

    /**
     * A position outside the list yields type 0, which makes a text row.
     */
    override fun getItemViewType(position: Int): Int = messages.getOrNull(position)?.type ?: 0

    override fun onDestroy() {
        messages = emptyList()
    }

    companion object {
        const val TYPE_NOTICE = 105
        const val TYPE_SPEECH = 106
        const val TYPE_IMAGE = 109
    }
}
