/*
 * Forwards a seat row click, with the clicked view and that seat's RoomInfoUser, to the seats
 * adapter's seatItemClickListener.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.view.View

import com.brilano.book.protocol.yyp.bean.nano.Roominfo.RoomInfoUser
import com.brilano.book.ui.widget.viewholder.CommonViewHolder

internal class SeatClickListener(private val roomInfoUser: RoomInfoUser, private val adapter: LiveRoomUserSeatsListAdapter, private val holder: CommonViewHolder?) : View.OnClickListener {
    override fun onClick(v: View) {
        // Nothing happens while the listener is null.
        adapter.seatItemClickListener?.onClick(v, roomInfoUser)
    }

}
