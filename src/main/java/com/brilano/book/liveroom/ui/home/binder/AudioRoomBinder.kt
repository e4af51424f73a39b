/*
 * Binds one AudioRoomOfSource to an item_voice_room row in a multitype list. bindRoom lives in the
 * companion so that DefaultRoomBinder can fill the room rows inside its module cards the same way.
 * Each call sets the texts and cover and installs a click listener that routes to the room by its
 * channel id.
 */
package com.brilano.book.liveroom.ui.home.binder

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.liveroom.avatar.AvatarLoader
import com.brilano.book.liveroom.core.module.model.AudioRoomOfSource

import me.drakeet.multitype.ItemViewBinder

/**
 * One room of a voice-room page: cover, title, notice and online count; a tap opens the room.
 */
class AudioRoomBinder(pageId: Int, size: Int) : ItemViewBinder<AudioRoomOfSource, AudioRoomBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_voice_room, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: AudioRoomOfSource) {
        bindRoom(holder.itemView, item)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /** Fills a view of item_voice_room with the room and opens the room on a tap. */
        fun bindRoom(view: View, room: AudioRoomOfSource) {
            view.findViewById<TextView>(R.id.tv_voice_room_title).text = room.szTitle
            view.findViewById<TextView>(R.id.tv_voice_room_notice).text = room.szRoomNotice
            // The online count is shown as the plain number, with no formatting: 12345 shows as
            // "12345".
            view.findViewById<TextView>(R.id.tv_voice_room_online).text = room.nOnlineNum.toString()
            AvatarLoader.loadAvatar(view.context, view.findViewById<ImageView>(R.id.iv_voice_room_cover), room.szAvatar, 0)
            // A new listener is set on each bind, so a recycled row opens the room it was last
            // bound to.
            view.setOnClickListener {
                ARouter.getInstance().build("/Voice/Room")
                        .withLong("KEY_INTENT_EXTRA_ROOM_ID", room.nChannelID)
                        .navigation(it.context)
            }
        }
    }
}
