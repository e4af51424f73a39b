/*
 * Shows a fixed row of eight live-room seats and animates the seats whose occupant is speaking.
 * The init block builds one placeholder RoomInfoUser per seat index 1 to 8 and passes them to
 * setItems. updateSeats copies server seat data into those same objects by seat index, and a
 * SpeakingUserUseCase subscription rewrites speakingUids on each report. Both paths end in
 * notifyDataSetChanged, after which convertItem draws each seat from its fields plus speakingUids.
 * destroy ends the subscription.
 */
package com.brilano.book.liveroom.ui.liveroom.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.union.yy.com.liveroom.R

import com.brilano.book.liveroom.core.sdk.forbiz.usecase.SpeakingUserUseCase
import com.brilano.book.protocol.yyp.bean.nano.Roominfo.RoomInfoUser
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.ui.widget.WaveView
import com.brilano.book.ui.widget.viewholder.CommonRecyclerViewAdapter
import com.brilano.book.ui.widget.viewholder.CommonViewHolder

import tv.athena.core.axis.Axis
import tv.athena.imageloader.api.IImageloaderService
import tv.athena.klog.api.KLog

class LiveRoomUserSeatsListAdapter(context: Context) : CommonRecyclerViewAdapter<RoomInfoUser?>(context) {

    /**
     * SeatClickListener reads this at click time, so it can be assigned or cleared after rows are
     * bound.
     */
    var seatItemClickListener: OnSeatItemClick? = null
    private val seatUseCase = SpeakingUserUseCase()

    /**
     * Holds the audio uids reported as speaking. Each speaking report replaces the whole list, and
     * convertItem also removes the uids of muted seats.
     */
    private val speakingUids = mutableListOf<Long>()
    private val seats: MutableList<RoomInfoUser> = mutableListOf()

    override fun getItemLayoutId(itemType: Int): Int {
        return R.layout.layout_live_room_user_seats_item_view
    }

    override fun convertItem(holder: CommonViewHolder?, item: RoomInfoUser?, position: Int) {
        item ?: return
        val nickTv = holder?.helper?.convertView?.findViewById<TextView>(R.id.tv_user_seat_name)
        val genderTv = holder?.helper?.convertView?.findViewById<TextView>(R.id.tv_user_seat_pos)
        val avatarIv = holder?.helper?.convertView?.findViewById<ImageView>(R.id.iv_user_seat_avatar)
        val muteIv = holder?.helper?.convertView?.findViewById<ImageView>(R.id.iv_user_seat_mute)
        val radarLayout = holder?.helper?.convertView?.findViewById<WaveView>(R.id.radarlayout_user_seat)
        // The lock check comes before everything else, so a locked seat shows the lock image even
        // if a uid is set. Its wave is stopped because a reused row may still be animating.
        if (1 == item.lockStatus) {
            nickTv?.text = "虚位以待"
            nickTv?.setTextColor(Color.parseColor("#66FFFFFF"))
            avatarIv?.setImageResource(R.drawable.bg_user_seat_lock)
            genderTv?.text = item.seatIndex.toString()
            genderTv?.background = context.resources.getDrawable(R.drawable.bg_sex_none)
            genderTv?.setTextColor(context.resources.getColor(R.color.live_room_sex_none_text_color))
            muteIv?.visibility = View.GONE
            radarLayout?.visibility = View.GONE
            radarLayout?.stop()
        } else {

            // A uid of 0 or less means an open seat, but the mic-ban icon still shows when
            // micBanStatus is 1.
            if (item.uid <= 0) {
                nickTv?.text = "虚位以待"
                nickTv?.setTextColor(Color.parseColor("#66FFFFFF"))
                avatarIv?.setImageResource(R.drawable.bg_user_seat_empty)
                genderTv?.text = item.seatIndex.toString()
                genderTv?.background = context.resources.getDrawable(R.drawable.bg_sex_none)
                genderTv?.setTextColor(context.resources.getColor(R.color.live_room_sex_none_text_color))
                radarLayout?.visibility = View.GONE
                radarLayout?.stop()
                if (1 == item.micBanStatus) {
                    muteIv?.visibility = View.VISIBLE
                    muteIv?.setImageResource(R.drawable.icon_no_mic_disable)
                } else {
                    muteIv?.visibility = View.GONE
                }
            } else {

                nickTv?.text = if (TextUtils.isEmpty(item.nickname)) "追读用户" else item.nickname
                nickTv?.setTextColor(context.resources.getColor(R.color.white))
                // Without an avatar URL the default picture depends on gender: 2 gives the girl
                // image, and any other value gives the boy image.
                if (TextUtils.isEmpty(item.avatar)) {
                    avatarIv?.setImageResource(if (2 == item.gender) R.drawable.icon_live_room_avatar_gril else R.drawable.icon_live_room_avatar_boy)
                } else {
                    avatarIv?.apply {
                        Axis.getService(IImageloaderService::class.java)!!.with(context).asDrawable().load(item.avatar).into(this)
                    }
                }
                genderTv?.text = item.seatIndex.toString()
                // Genders 2 and 1 each get their own wave colour, badge and text colour. Any other
                // value gets the neutral badge but the girl wave colour.
                if (2 == item.gender) {
                    radarLayout?.setColor(context.resources.getColor(R.color.wave_girl_color))
                    genderTv?.background = context.resources.getDrawable(R.drawable.bg_girl)

                    genderTv?.setTextColor(context.resources.getColor(R.color.live_room_girl_text_color))
                } else if (1 == item.gender) {
                    radarLayout?.setColor(context.resources.getColor(R.color.wave_boy_color))
                    genderTv?.background = context.resources.getDrawable(R.drawable.bg_boy)
                    genderTv?.setTextColor(context.resources.getColor(R.color.live_room_boy_text_color))
                } else {
                    radarLayout?.setColor(context.resources.getColor(R.color.wave_girl_color))
                    genderTv?.background = context.resources.getDrawable(R.drawable.bg_sex_none)
                    genderTv?.setTextColor(context.resources.getColor(R.color.live_room_sex_none_text_color))
                }

                // The ban check comes before the mic-off check, so a seat with both flags shows
                // the ban icon. In both cases the audio uid is dropped from speakingUids, and the
                // wave stays off until a later report adds it back.
                if (1 == item.micBanStatus) {
                    muteIv?.visibility = View.VISIBLE
                    muteIv?.setImageResource(R.drawable.icon_no_mic_disable)
                    speakingUids.remove(item.audioUid)
                    radarLayout?.visibility = View.GONE
                    radarLayout?.stop()
                } else if (1 == item.micOffStatus) {
                    muteIv?.visibility = View.VISIBLE
                    muteIv?.setImageResource(R.drawable.ico_no_mic)
                    speakingUids.remove(item.audioUid)
                    radarLayout?.visibility = View.GONE
                    radarLayout?.stop()
                } else {
                    muteIv?.visibility = View.GONE
                    muteIv?.setImageResource(R.drawable.ico_mic_enable)
                    // Speaking reports are matched on audioUid, not uid. An audioUid of 0 or less
                    // never starts the wave.
                    if (item.audioUid > 0 && speakingUids.contains(item.audioUid)) {
                        KLog.debug(TAG, "${item.uid},正在说话中...")
                        radarLayout?.visibility = View.VISIBLE
                        radarLayout?.start()
                    } else {
                        radarLayout?.visibility = View.GONE
                        radarLayout?.stop()
                    }
                }
            }

        }
        // A new listener is attached on every bind, so a reused row never reports a previous seat.
        holder?.helper?.convertView?.setOnClickListener(SeatClickListener(item, this, holder))
    }

    fun updateSeats(seatList: List<RoomInfoUser>?) {
        seatList ?: return

        if (seatList.isNotEmpty()) {
            // A null or empty list causes no refresh. Otherwise entries are applied one by one and
            // the view is refreshed once at the end. An entry for seat index 9, for example,
            // matches no slot and is dropped.
            seatList.forEach {
                updateSeat(it)
            }
           notifyDataSetChanged()
        }
    }

    private fun updateSeat(data: RoomInfoUser) {
        // Matches by seatIndex only and overwrites every field in place, so the slot keeps its
        // position in seats.
        val seatInfo = seats.firstOrNull { it.seatIndex == data.seatIndex }
        seatInfo?.apply {
            uid = data.uid
            userStatus = data.userStatus
            nickname = data.nickname
            avatar = data.avatar
            seatIndex = data.seatIndex
            gender = data.gender
            micOffStatus = data.micOffStatus
            lockStatus = data.lockStatus
            micBanStatus = data.micBanStatus
            audioUid = data.audioUid
        }
    }

    override fun getDataItemType(itemType: Int): Int {
        return 0
    }

    /**
     * Returns the adapter index of the first seat with this uid, or -1 when the uid is negative or
     * matches no seat. A uid of 0 passes the guard and matches the first seat whose uid is 0.
     */
    fun getPositionByUid(itemUid: Long): Int {
        if (itemUid < 0) {
            return -1
        }
        return seats.firstOrNull { it.uid == itemUid }?.let { indexOf(it) }?:-1
    }

    override fun initViewHolder(viewHolder: CommonViewHolder?, eventType: Int) {}

    interface OnSeatItemClick {
        fun onClick(view: View, item: RoomInfoUser)
    }

    companion object {
        private const val TAG = "LiveRoomUserSeatsListAdapter"
    }

    init {
        (1..8).forEach{
            seats.add(RoomInfoUser().apply {
                    uid = 0
                    userStatus = 0
                    nickname = "虚位以待"
                    avatar = ""
                    seatIndex = it
                    gender = 2
                    micOffStatus = 0
                    lockStatus = 0
                    micBanStatus = 0
                    audioUid = 0
            })
        }
        setItems(seats as List<RoomInfoUser?>)

        //声音监测监听
        seatUseCase.execute(object : DefaultObserver<Any?>() {
            override fun onNext(data: Any?) {
                // The result is cast from Any?. A null result, or one without speakers, just
                // empties speakingUids.
                val newData: SpeakingUserUseCase.Result? = data as SpeakingUserUseCase.Result?
                super.onNext(newData)
                KLog.debug(TAG, "${speakingUids.size},${newData?.speakers?.size}")
                // The list is replaced rather than merged, so anyone missing from this report
                // loses the wave on the redraw that follows.
                speakingUids.clear()
                newData?.speakers?.forEach {
                    speakingUids.add(it.uid)
                }
                notifyDataSetChanged()
            }

        }, SpeakingUserUseCase.Params())
    }


    fun destroy() {
        KLog.info(TAG, "onDestroy")
        // Disposing stops the speaking reports, so they no longer trigger redraws.
        seatUseCase.dispose()
        seatItemClickListener = null
        speakingUids.clear()
        seats.clear()
    }
}
