/*
 * Binds room search results to cells of one layout in the shared CommonRecyclerViewAdapter, and
 * lets callers clear the result list or append to it.
 */
package com.brilano.book.liveroom.ui.search.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.avatar.AvatarLoader
import com.brilano.book.liveroom.ui.search.entity.RoomSearchResultItem
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter
import com.brilano.book.ui.widget.viewholder.CommonViewHolder

/** A found room: owner's avatar, title and online count. */
class RoomResultAdapter(context: Context) : CommonRecyclerViewAdapter<RoomSearchResultItem>(context) {

    /**
     * Every item uses view type 0, so one layout serves all cells.
     */
    override fun getDataItemType(position: Int) = 0

    /**
     * Nothing is set up when a holder is made; all binding happens in convertItem.
     */
    override fun initViewHolder(item: CommonViewHolder, viewType: Int) {
    }

    override fun getItemLayoutId(viewType: Int) = R.layout.item_voice_room

    override fun convertItem(holder: CommonViewHolder, item: RoomSearchResultItem, dataPosition: Int) {
        val helper = holder.helper
        helper.getView<TextView>(R.id.tv_voice_room_title).text = item.szTitle
        // The online count shows as a plain number, so 1200 shows as "1200".
        helper.getView<TextView>(R.id.tv_voice_room_online).text = item.nOnlineNum.toString()
        AvatarLoader.loadAvatar(context, helper.getView<ImageView>(R.id.iv_voice_room_cover), item.szAvatarURL, 0)
    }

    fun clearData() = setItems(emptyList())

    fun addData(list: List<RoomSearchResultItem>) = addItems(list)
}
