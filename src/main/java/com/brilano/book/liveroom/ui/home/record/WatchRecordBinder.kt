/*
 * Binds one RecordItem per row of a multitype list into the shared voice-room item layout. It
 * looks the views up again on each bind instead of caching them in the holder, and the row's click
 * opens the room through the router.
 */
package com.brilano.book.liveroom.ui.home.record

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.liveroom.avatar.AvatarLoader
import com.brilano.book.liveroom.core.liveroom.record.RecordItem
import me.drakeet.multitype.ItemViewBinder

/** A visited room: owner's avatar, title and online count; a tap enters it again. */
class WatchRecordBinder : ItemViewBinder<RecordItem, WatchRecordBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_voice_room, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: RecordItem) {
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tv_voice_room_title).text = item.szRoomTitle
        view.findViewById<TextView>(R.id.tv_voice_room_online).text = item.nOnlineNum.toString()
        AvatarLoader.loadAvatar(view.context, view.findViewById<ImageView>(R.id.iv_voice_room_cover), item.szAvatar, 0)
        // A new listener replaces the previous one on every bind, so a recycled row opens the room
        // of the item it now shows, not the one it showed before.
        view.setOnClickListener {
            // The room id goes under the extra key that the room route reads.
            ARouter.getInstance().build("/Voice/Room")
                    .withLong("KEY_INTENT_EXTRA_ROOM_ID", item.nChannelID)
                    .navigation(it.context)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
