/*
 * Shows the room's seats in a grid and routes seat events between the view and a
 * LiveRoomUserSeatsPresenter. The adapter is built in onViewCreated and fed by updateSeats. Seat
 * taps go to the presenter, which answers through handleSeatClick, showSeatEmotion and
 * showBindPhonePopup. Seat emotions appear at the screen centre of the seat found by uid. An
 * adapter is destroyed when a recreated view replaces it, and the last one is destroyed in
 * onDestroy.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.core.api.LiveRoomApi
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo
import com.brilano.book.liveroom.ui.liveroom.adapter.LiveRoomUserSeatsListAdapter
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomPopupComponent
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomUserSeatsPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.protocol.yyp.bean.nano.Roominfo.RoomInfoUser
import tv.athena.core.axis.Axis
import kotlinx.android.synthetic.main.layout_live_room_user_seats_list_component.*
import tv.athena.klog.api.KLog
import tv.athena.util.common.SizeUtils

/**
 * 语音房间座位列表组建，展示座位上的人员信息
 */
class LiveRoomUserSeatsListComponent : LiveRoomComponent<LiveRoomUserSeatsPresenter>(), LiveRoomUserSeatsPresenter.SeatsView {

    /**
     * Null until setupSeatsList runs with an attached activity; every call before that, such as
     * updateSeats, does nothing.
     */
    private var seatsAdapter: LiveRoomUserSeatsListAdapter? = null

    override fun createPresenter(): LiveRoomUserSeatsPresenter {
        return createSeatsPresenter()
    }

    /**
     * Read-only view of the current adapter, null before the view is set up.
     */
    val seatsAdapterInternal: LiveRoomUserSeatsListAdapter?
        get() = seatsAdapter

    protected fun createSeatsPresenter(): LiveRoomUserSeatsPresenter {
        // The hosting activity must be the room screen (see LiveRoomComponent.liveRoomManager).
        return LiveRoomUserSeatsPresenter(liveRoomManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_live_room_user_seats_list_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSeatsList()
    }

    /**
     * Does nothing when there is no activity. The previous adapter is destroyed first, so only the
     * newest one stays alive. Item clicks are handed to the presenter rather than handled here.
     */
    private fun setupSeatsList() {
        (activity as? Context)?.let { context ->
            seatsAdapter?.destroy()
            seatsAdapter = LiveRoomUserSeatsListAdapter(context)
            seatsAdapter?.seatItemClickListener = object :
                LiveRoomUserSeatsListAdapter.OnSeatItemClick {
                override fun onClick(view: View, item: RoomInfoUser) {
                    (presenter as LiveRoomUserSeatsPresenter).onSeatItemClick(item)
                }
            }
            // With 4 columns, adapter position 5 is row 2, column 2.
            rv_user_seats?.layoutManager = GridLayoutManager(context, SEATS_COUNT_PER_ROW)
            rv_user_seats?.adapter = seatsAdapter
        }
    }

    override fun updateSeats(seats: List<RoomInfoUser>?) {
        seatsAdapter?.updateSeats(seats)
    }

    /**
     * Returns the screen centre of the seat's content view as [x, y], or [0, 0] when uid is not
     * positive.
     */
    fun getSeatScreenPosition(uid: Long): IntArray {
        val position = IntArray(2)
        if (uid > 0) {
            // 查看下对应的 position
            val adapterPosition = seatsAdapter?.getPositionByUid(uid) ?: 0
            // RecyclerView returns null for an item that is not laid out, such as one scrolled off
            // screen. Width and height then stay 0 and the location is never filled, so the result
            // is [0, 0].
            val holder = rv_user_seats?.findViewHolderForAdapterPosition(adapterPosition)
            val contentView = holder?.itemView?.findViewById<RelativeLayout>(R.id.rl_user_seat_content)
            val with: Int = contentView?.width ?: 0
            val height: Int = contentView?.height ?: 0
            contentView?.getLocationOnScreen(position)
            KLog.debug("LiveRoomUserSeatsListComponent", "with=$with,height=$height")
            // getLocationOnScreen gives the top-left corner, so half the size is added. A view at
            // (100, 400) that is 120 by 80 gives (160, 440).
            position[0] += with / 2
            position[1] += height / 2
        }
        KLog.debug("LiveRoomUserSeatsListComponent", "pos=${position[0]},${position[1]}")
        return position
    }

    override fun showSeatEmotion(emotionInfo: SeatEmotionInfo) {
        val position = getSeatScreenPosition(emotionInfo.uid)
        // A 55dp square is passed along with the seat centre to the emotion popup.
        val size = SizeUtils.dp2px(55f)
        LiveRoomUserEmotionShowComponent.show(fragmentManager, emotionInfo,
            UserEmotionPositionData(position[0], position[1], size, size))
    }

    /**
     * An empty seat opens the user manager with the caller's role and the seat. An occupied seat
     * opens that user's profile card.
     */
    override fun handleSeatClick(role: Int, item: RoomInfoUser) {
        if (item.uid == 0L) {
            // 座位上没有人
            LiveRoomUserManagerComponent.newInstance(fragmentManager, role, item)
        } else {
            KLog.info(TAG, "显示个人资料卡")
            showPersonalCard(role, item);
        }
    }

    /**
     * role and seatIndex are only logged; the card is opened from the uid alone.
     */
    fun showPersonalCard(role: Int, item: RoomInfoUser) {
        KLog.info(
            TAG,
            "showPersonalCardViews: role:$role，pos=${item.seatIndex},uid=${item.uid}"
        )
        LiveRoomPersonalCardComponent.newInstance(fragmentManager, item.uid)
    }


    /**
     * 显示绑定手机号popup
     */
    override fun showBindPhonePopup() {
        // The only action given is on the listener after the null, which calls prepare() on the
        // LiveRoomApi service obtained from Axis.
        val pd = LiveRoomPopupComponent.LiveRoomPopupData(
            "提示",
            "开启上座发言需要绑定手机",
            "取消",
            "现在绑定",
            null,
            View.OnClickListener {
                Axis.getService(LiveRoomApi::class.java).prepare()
            },
            false
        )
        LiveRoomPopupComponent.show(fragmentManager, pd)
    }

    /**
     * super runs first, then the presenter is told which channel was joined.
     */
    override fun onJoinedRoom(channelId: Long) {
        super.onJoinedRoom(channelId)
        (presenter as LiveRoomUserSeatsPresenter).onJoinedRoom(channelId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The last adapter is released here; one replaced for a recreated view is released in
        // setupSeatsList.
        seatsAdapter?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "LiveRoomUserSeatsListComponent"
        /**
         * Column count for the seat grid.
         */
        private const val SEATS_COUNT_PER_ROW = 4
    }
}
