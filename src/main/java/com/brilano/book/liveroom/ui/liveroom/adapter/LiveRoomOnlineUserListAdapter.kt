/*
 * Shows the room's online users and reports row taps to the host. refreshUsers fills the base
 * adapter's item list and redraws it. convertItem binds each RoomUser to the name, avatar, gender
 * and identity badge views. Each row also gets a listener that looks up itemClickListener only at
 * tap time. After release clears that listener and the context, row taps reach no one.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.brilano.book.ui.widget.viewholder.CommonViewHolder
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter

import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog

class LiveRoomOnlineUserListAdapter(context : Context) : CommonRecyclerViewAdapter<Roominfo.RoomUser>(context){

    /**
     * While this is null, row taps do nothing. release sets it back to null.
     */
    var itemClickListener: OnItemClick? = null

    interface OnItemClick {
        fun onClick(view: View, user: Roominfo.RoomUser)
    }

    init {
        // The adapter starts from an empty list, so addItems in refreshUsers has a list to append
        // to.
        setItems(ArrayList<Roominfo.RoomUser>())
    }


    /**
     * The list is cleared only for an ownerUId of zero or below. Otherwise users are appended
     * after the existing rows, so calling twice with 4 users gives 8 rows. Null entries are kept
     * and skipped later by convertItem.
     */
    fun refreshUsers(ownerUId :Long, roomUsers: Array<Roominfo.RoomUser?>?) {
        if (ownerUId <= 0) {
            setItems(ArrayList())
        }
        if (roomUsers != null && roomUsers.isNotEmpty()) {
            var itemList = ArrayList<Roominfo.RoomUser?>()
            itemList.addAll(roomUsers)
            addItems(itemList)
        }
        // This redraws on every call, including when only the clear above took place.
        notifyDataSetChanged()
    }

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.layout_live_room_online_user_list_item_view
    }

    override fun convertItem(holder: CommonViewHolder?, user: Roominfo.RoomUser?, position: Int) {
        if (user == null)
            return

        // There is no caching in initViewHolder, so views are found again on each bind, and any
        // missing view is skipped by the safe calls.
        var tvUserName = holder?.itemView?.findViewById<TextView>(R.id.tvTvUserName)
        var ivGender = holder?.itemView?.findViewById<ImageView>(R.id.ivIvUserGender)
        var ivUserIcon = holder?.itemView?.findViewById<ImageView>(R.id.ivIvUserAvatar)
        var ivUserIdentity = holder?.itemView?.findViewById<ImageView>(R.id.ivIvUserRole)

        // An empty or null nickName is replaced by a fixed fallback name.
        tvUserName?.text = if (TextUtils.isEmpty(user.nickName)) "追读用户" else user.nickName

        // With no avatar URL, gender 2 gets the girl placeholder and every other value gets the
        // boy placeholder.
        if (TextUtils.isEmpty(user.avatar)) {
            ivUserIcon?.
                    setImageResource(if (user.gender == 2) R.drawable.icon_live_room_avatar_gril else R.drawable.icon_live_room_avatar_boy)
        } else {
            ivUserIcon?.let {
                val service = Axis.getService(IImageloaderService::class.java)!!
                service.with(it.context).asDrawable().load(user.avatar).into(it)
            }
        }

        // Gender 1 and any unrecognised value share the boy icon.
        when (user.gender) {
            1 -> {
                ivGender?.setImageResource(R.drawable.ico_boy)
            }
            2 -> {
                ivGender?.setImageResource(R.drawable.ico_girl)
            }
            else -> {
                ivGender?.setImageResource(R.drawable.ico_boy)
            }
        }

        // role 1 is the room owner, role 2 a manager; a seat status of 1 means the user is on the mic
        if (user.role == RoomLifecycle.ROLE_OWNER) {
            // Owner is tested before manager and seat status, so an owner on the mic still shows
            // the owner badge.
            ivUserIdentity?.visibility = View.VISIBLE
            ivUserIdentity?.setImageResource(if (user.gender == 2) R.drawable.ic_owner_girl else R.drawable.ic_owner_boy)
        } else if (user.role == RoomLifecycle.ROLE_MANAGER){
            ivUserIdentity?.visibility = View.VISIBLE
            ivUserIdentity?.setImageResource(R.drawable.ic_manager)
        } else if (user.seatStatus == 1){
            ivUserIdentity?.visibility = View.VISIBLE
            ivUserIdentity?.setImageResource(R.drawable.icon_user_on_mic)
        } else {
            // Hiding is needed because a recycled row could otherwise keep a badge from its
            // previous user.
            ivUserIdentity?.visibility = View.GONE
        }

        // Each bind replaces the row's listener, so a tap always reports the user bound most
        // recently.
        holder?.itemView?.setOnClickListener(OnlineUserClickListener(user, this, holder))
    }

    /**
     * Drops itemClickListener so later taps go nowhere, and sets the base adapter's context to
     * null.
     */
    fun release(){
        KLog.info("LiveRoomUserSeatsListAdapter", "onDestroy")
        itemClickListener = null
        context = null
    }

    override fun getDataItemType(position: Int): Int {
        return 0
    }

    override fun initViewHolder(holder: CommonViewHolder?, viewType: Int) {
    }

    /**
     * Keeps the bound user and, on a row tap, forwards it with the tapped view to the adapter's
     * current itemClickListener.
     */
    private class OnlineUserClickListener : View.OnClickListener{

        var user : Roominfo.RoomUser? = null
        var mHolder : CommonViewHolder? = null
        var mAdapter : LiveRoomOnlineUserListAdapter? = null

        constructor(user : Roominfo.RoomUser, adapter :LiveRoomOnlineUserListAdapter, holder : CommonViewHolder?){
            this.user = user
            this.mHolder = holder
            this.mAdapter = adapter
        }


        override fun onClick(v: View?) {
            var itemClickListener = mAdapter?.itemClickListener
            itemClickListener?.onClick(v!!, user!!)
        }

    }

}
