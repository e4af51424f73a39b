/*
 * Lists the users queued for the mic, each with a name, gender icon and avatar. Avatar and
 * top-button clicks go to itemClickListener through AvatarClickListener and TopClickListener.
 * setWaitList replaces the rows, filterUserOnSeat drops users who already hold a seat, and
 * topButtonMode decides whether the top button is shown.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.brilano.book.protocol.yyp.bean.nano.RoomQueue
import com.brilano.book.protocol.yyp.bean.nano.Roominfo.RoomInfoUser
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter
import com.brilano.book.ui.widget.viewholder.CommonViewHolder

import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog

class LiveRoomWaitListAdapter(context: Context) : CommonRecyclerViewAdapter<RoomQueue.QueueUser>(context) {

    var itemClickListener: ItemClickListener? = null
    /**
     * Only modes 1 and 2 show the top button. 0 and any other value hide it on every row.
     */
    private var topButtonMode = 0

    fun setTopButtonMode(mode: Int) {
        topButtonMode = mode
    }

    /**
     * 过滤在麦位的用户, 从待麦列表中删除
     * @param users
     */
    fun filterUserOnSeat(users: Array<RoomInfoUser>?) {
        KLog.info(TAG, "filterUserOnSeat: size=" + (users?.size ?: 0) + ", current count=" + itemCount)
        // Nothing changes when either side is empty.
        if (users.isNullOrEmpty() || itemCount == 0) {
            return
        }
        // Rows are read through getItem, skipping nulls, and only users whose uid matches no seat
        // uid are kept. For example, queue uids 5, 7 and 9 with a seat uid of 7 leave 5 and 9, in
        // that order.
        val array = (0 until itemCount).mapNotNull { getItem(it) }
        val filterArr: MutableList<RoomQueue.QueueUser> = mutableListOf()
        for (item in array) {
            val uid = item.uid
            if (!isUidOnSeat(uid, users)) {
                filterArr.add(item)
            }
        }
        setItems(filterArr)
    }

    private fun isUidOnSeat(uid: Long, users: Array<RoomInfoUser>): Boolean {
        return users.any { uid == it.uid }
    }
    fun setWaitList(list: List<RoomQueue.QueueUser>?) {
        // A null list clears the rows.
        setItems(list ?: emptyList())
    }

    override fun getItemLayoutId(itemType: Int): Int {
        return R.layout.layout_live_room_wait_mic_list_item_view
    }

    override fun convertItem(holder: CommonViewHolder?, item: RoomQueue.QueueUser?, position: Int) {
        item ?: return
        holder?.itemView?.apply {
            val nameTv =findViewById<TextView>(R.id.tv_name)
            nameTv?.text = if (TextUtils.isEmpty(item.nickname)) "追读用户" else item.nickname
            // Gender 1 gets the boy icon and avatar. Every other value, including 0, gets the girl
            // ones.
            val defGender = if (item.gender == 1) R.drawable.ico_boy else R.drawable.ico_girl
            val defAvatar = if (item.gender == 1) R.drawable.icon_live_room_avatar_boy else R.drawable.icon_live_room_avatar_gril
            findViewById<ImageView>(R.id.iv_gender)?.setImageResource(defGender)
            val uid = item.uid
            findViewById<ImageView>(R.id.iv_avatar)?.apply {
                // The gender default is set as both the placeholder and the error image, so it
                // shows while loading and when the load fails.
                Axis.getService(IImageloaderService::class.java)!!.with(context).asDrawable().placeholder(defAvatar).error(defAvatar).load(item.avatar).into(this)
                setOnClickListener(AvatarClickListener(defAvatar, item, uid, this@LiveRoomWaitListAdapter, holder, item, position))
            }
            val top = findViewById<Button>(R.id.btn_up)
            top?.apply {
                setOnClickListener(TopClickListener(uid, this@LiveRoomWaitListAdapter, holder, item, position))
                // The button is shown only in modes 1 or 2, and never at position 0. For example,
                // in mode 2 a three-row list shows it on rows 1 and 2.
                visibility = if ((topButtonMode == 1 || topButtonMode == 2) && position != 0) View.VISIBLE else View.GONE
            }
        }
    }

    override fun getDataItemType(itemType: Int): Int {
        return 0
    }

    override fun initViewHolder(viewHolder: CommonViewHolder?, eventType: Int) {}

    interface ItemClickListener {
        fun onClickTop(uid: Long, position: Int)
        fun onClickAvatar(uid: Long)
    }

    companion object {
        private var TAG = "LiveRoomWaitListAdapter"
    }
}
