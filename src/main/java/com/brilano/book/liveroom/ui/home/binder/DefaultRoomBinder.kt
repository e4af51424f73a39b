/*
 * Binds a RoomTemplate to a card whose layout holds the module title and a group for its rooms.
 * Each bind rebuilds the group with at most size item_voice_room rows, each filled by
 * AudioRoomBinder.bindRoom. Subclasses such as TofuRoomListBinder change only layoutId and share
 * this binding.
 */
package com.brilano.book.liveroom.ui.home.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.brilano.book.liveroom.core.module.uimodel.RoomTemplate

import me.drakeet.multitype.ItemViewBinder

/**
 * A voice-room module as a titled list of at most size rooms; layoutId holds the title and the
 * group the rooms are put in.
 */
open class DefaultRoomBinder(pageId: Int, private val size: Int,
                             private val layoutId: Int = R.layout.item_voice_room_template) :
        ItemViewBinder<RoomTemplate, DefaultRoomBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: RoomTemplate) {
        holder.itemView.findViewById<TextView>(R.id.tv_voice_room_module_title).text = item.baseModuleInfo.szModuleName
        val rooms = holder.itemView.findViewById<ViewGroup>(R.id.ll_voice_room_module_rooms)
        // Holders are recycled, so without clearing, the rows of a previously bound module would
        // stay under the new title.
        rooms.removeAllViews()
        val inflater = LayoutInflater.from(holder.itemView.context)
        // take(size) keeps the first rooms: ten rooms with size 4 show four, size 0 shows none,
        // and a negative size makes take throw.
        for (room in item.aryRoom.take(size)) {
            // Inflating against the group without attaching gives the row the group's layout
            // params; it is added only after it is filled.
            val roomView = inflater.inflate(R.layout.item_voice_room, rooms, false)
            AudioRoomBinder.bindRoom(roomView, room)
            rooms.addView(roomView)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
