/*
 * Binds one blacklisted room user per row, showing the avatar, gender icon, nickname and a remove
 * button. The gender value chooses both the placeholder avatar and the gender icon. The remove
 * button hands the row's UserInfo to the listener set through setOnItemClickListener, and with no
 * listener set, clicks do nothing.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import base.union.yy.com.liveroom.R
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import de.hdodenhof.circleimageview.CircleImageView
import me.drakeet.multitype.ItemViewBinder
import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService

class LiveRoomBlackBinder : ItemViewBinder<RoomManager.UserInfo, LiveRoomBlackBinder.BlackUserViewHolder>() {
    private var onItemClickListener: OnItemClickListener<RoomManager.UserInfo>? = null

    interface OnItemClickListener<T> {
        fun onItemClick(item: T)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BlackUserViewHolder {
        return BlackUserViewHolder(
            inflater.inflate(
                R.layout.item_live_room_black_user_view,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: BlackUserViewHolder, item: RoomManager.UserInfo) {
        val gender = item?.gender
        // Only gender 1 picks the boy resources. Any other value falls through to the girl avatar
        // and icon.
        val defaultAvatarId = if (gender == 1) {
            R.drawable.icon_live_room_avatar_boy
        } else {
            R.drawable.icon_live_room_avatar_gril
        }
        val genderIconId = if (gender == 1) {
            R.drawable.ico_boy
        } else {
            R.drawable.ico_girl
        }
        // Skipped when the layout has no iv_avatar. The default avatar stands in while loading and
        // on error, and the !! throws if the image-loader service is absent.
        holder.avatarView?.let {
            Axis.getService(IImageloaderService::class.java)!!
                .with(holder.itemView.context)
                .asDrawable()
                .placeholder(defaultAvatarId)
                .error(defaultAvatarId)
                .load(item.avatar)
                .into(it)
        }
        holder.genderView?.setImageResource(genderIconId)
        holder.nameView?.text = item?.nickName
        // The listener field is read at click time, not at bind time, so a listener set after
        // binding still receives clicks from rows already shown.
        holder.removeButton?.setOnClickListener {
            onItemClickListener?.onItemClick(item)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener<RoomManager.UserInfo>?) {
        this.onItemClickListener = listener
    }

    fun getOnItemClickListener(): OnItemClickListener<RoomManager.UserInfo>? {
        return onItemClickListener
    }

    /**
     * findViewById gives null for an id the layout lacks, and the bind code's safe calls then skip
     * that view.
     */
    class BlackUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView? = itemView.findViewById(R.id.iv_avatar)
        val genderView: ImageView? = itemView.findViewById(R.id.iv_gender)
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
        val removeButton: Button? = itemView.findViewById(R.id.btn_remove_black)
    }
}
