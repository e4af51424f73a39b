/*
 * Binds RoomManagerItem entries to manager-list rows and reports taps on each row's button through
 * cancelManagerClickListener. convertItem fills the name, gender icon, avatar and voice dot from
 * getUserInfo(). It also sets the button label from isManager(). The handler receives the bound
 * position and the item, so it can tell which row was tapped.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.brilano.book.liveroom.core.usercenter.RoomManagerItem
import com.brilano.book.ui.widget.viewholder.CommonViewHolder
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter

import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

class LiveRoomManagerListAdapter(context: Context) : CommonRecyclerViewAdapter<RoomManagerItem>(context){

    /**
     * This is read when the button is tapped, so it may be set after rows are bound. While it is
     * null, taps are ignored.
     */
    var cancelManagerClickListener: OnCancelManagerClick? = null

    interface OnCancelManagerClick {
        fun onClick(position: Int, item: RoomManagerItem)
    }

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.layout_live_room_manager_list_item_view
    }

    override fun convertItem(holder: CommonViewHolder?, item: RoomManagerItem?, position: Int) {
        if (item == null) {
            return
        }
        var tvName = holder?.itemView?.findViewById<TextView>(R.id.tv_name)
        var tvGender = holder?.itemView?.findViewById<ImageView>(R.id.iv_gender)
        var tvAvatar = holder?.itemView?.findViewById<ImageView>(R.id.iv_avatar)
        var ivVoiceGreenDot = holder?.itemView?.findViewById<ImageView>(R.id.iv_voice_green_dot)
        var tvSetNormalManager = holder?.itemView?.findViewById<Button>(R.id.btn_set_manager)

        // A fixed fallback name replaces a null or empty szNickName.
        tvName?.text = if (TextUtils.isEmpty(item.getUserInfo().szNickName)) "追读用户" else item.getUserInfo().szNickName

        // Here only nGender 1 counts as male. A value of 0, 2 or anything else gets the girl icon
        // and the girl placeholder.
        var genderDrawable = if (item.getUserInfo().nGender == 1)  R.drawable.ico_boy else  R.drawable.ico_girl
        var placeholderDrawable = if (item.getUserInfo().nGender == 1)  R.drawable.icon_live_room_avatar_boy else  R.drawable.icon_live_room_avatar_gril
        tvGender?.setImageResource(genderDrawable)

        tvAvatar?.let {
            val service = Axis.getService(IImageloaderService::class.java)!!
            // The same gender-based image is shown while loading and when the load fails.
            service.with(it.context).asDrawable().placeholder(placeholderDrawable)
                .error(placeholderDrawable).load(item.getUserInfo().szAvatar).into(it)
        }

        ivVoiceGreenDot?.visibility = if (item.isVoiceOnline()) View.VISIBLE else View.GONE
        // The text switches between two fixed labels depending on isManager(). Both states call
        // the same callback, so the handler must check isManager() itself to know which action is
        // meant.
        tvSetNormalManager?.text = if (item.isManager()) "撤销管理" else "设为管理"
        tvSetNormalManager?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var cancelMana = cancelManagerClickListener
                // position is the index this row had when it was bound, captured by the anonymous
                // listener.
                cancelMana?.onClick(position,item)
            }
        })
    }

    override fun getDataItemType(position: Int): Int {
        return 0
    }

    override fun initViewHolder(holder: CommonViewHolder?, viewType: Int) {
    }
}
