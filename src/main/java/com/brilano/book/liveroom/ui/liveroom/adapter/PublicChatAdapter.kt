/*
 * Holds the chat messages and passes view types, row creation and binding to an
 * IChatAdapterDelegate. The delegate is given a reference to the same list, so both read one list.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.brilano.book.liveroom.core.sdk.forbiz.entity.ChatMessage

/**
 * The room's public chat list: the messages in order; rows are made and filled by the room's chat
 * delegate.
 */
class PublicChatAdapter(context: Context?, private val delegate: IChatAdapterDelegate) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val messages = ArrayList<ChatMessage>()

    /**
     * The incoming list is copied into this adapter's own list, and the delegate gets that list,
     * not the caller's. Later changes to the caller's list do not show until setMessages runs
     * again.
     */
    fun setMessages(list: List<ChatMessage>) {
        messages.clear()
        messages.addAll(list)
        delegate.setCurrentMessages(messages)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int = delegate.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Rows need no holder fields: the delegate builds the view and the holder only wraps it.
        return object : RecyclerView.ViewHolder(delegate.onCreateItemView(parent, viewType)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegate.onBindViewHolder(holder, messages[position], position)
    }

    /**
     * Empties the list and lets the delegate drop its reference.
     */
    fun release() {
        messages.clear()
        delegate.onDestroy()
    }
}
