/*
 * Forwards a wait-list top-button click, with the user's uid and row position, to the adapter's
 * itemClickListener.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.view.View

import com.brilano.book.protocol.yyp.bean.nano.RoomQueue
import com.brilano.book.ui.widget.viewholder.CommonViewHolder

internal class TopClickListener(private val uid: Long, private val adapter: LiveRoomWaitListAdapter, private val holder: CommonViewHolder?, private val item: RoomQueue.QueueUser, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // The position sent is the one captured at bind time.
        adapter.itemClickListener?.onClickTop(uid, position)
    }

}
