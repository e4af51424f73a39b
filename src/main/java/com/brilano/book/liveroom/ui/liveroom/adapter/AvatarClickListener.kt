/*
 * Forwards a wait-list avatar click, as the queued user's uid, to the wait-list adapter's item
 * click listener.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.view.View

import com.brilano.book.protocol.yyp.bean.nano.RoomQueue
import com.brilano.book.ui.widget.viewholder.CommonViewHolder

internal class AvatarClickListener(private val def: Int, private val item: RoomQueue.QueueUser, private val uid: Long, private val adapter: LiveRoomWaitListAdapter, private val holder: CommonViewHolder?, private val itemCopy: RoomQueue.QueueUser, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // The listener is read at click time, and when it is null the click does nothing.
        adapter.itemClickListener?.onClickAvatar(uid)
    }
}
