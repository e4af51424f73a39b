/*
 * A popup listing the room's online users, from which one can be invited onto a chosen seat.
 * `onCreate` asks the presenter to load online users for the current room. `updateUpSeatList`
 * passes a user array to the adapter, whose item callbacks route to `inviteUpSeat` or
 * `showUserCard`. Inviting needs a positive uid, a seat in 1..8, network access and a logged-in
 * user. `InviteScrollListener` requests another load when scrolling stops near the end of a list
 * of at least 50 users. `seatIndex` is set by `newInstance` before showing and is not written to
 * the saved state.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.ui.liveroom.adapter.LiveRoomInviteUserUpSeatListAdapter
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomInviteUserUpSeatPresenter
import com.brilano.book.mvp.presenter.MvpPresenter
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import tv.athena.util.toast.ToastUtil
import com.brilano.book.utils.NetworkUtils
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/**
 * 邀请上座位组件
 */
class LiveRoomInviteUserUpSeatComponent : LiveRoomBasePopupComponent() {
    private var adapter: LiveRoomInviteUserUpSeatListAdapter? = null
    /**
     * -1 means unset. `inviteUpSeat` accepts only seats 1 to 8, so an unset index makes every
     * invite a no-op.
     */
    private var seatIndex = -1

    override fun createPresenter(): LiveRoomInviteUserUpSeatPresenter {
        return newPresenter()
    }

    fun setSeatIndex(seatIndex: Int) {
        this.seatIndex = seatIndex
    }

    protected fun newPresenter(): LiveRoomInviteUserUpSeatPresenter {
        // The presenter is given the room lifecycle.
        return LiveRoomInviteUserUpSeatPresenter(roomLifecycle)
    }

    /**
     * The first load is requested here, before any view exists, so it does not depend on
     * `setupViews` having run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (presenter as LiveRoomInviteUserUpSeatPresenter).loadOnlineUsers(roomLifecycle.getRoomId())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                // Full width, with a fixed height taken from a dimension resource.
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.live_room_invite_user_up_seat_list_component_height)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        KLog.log("LiveRoomInviteUserUpSeatComponent", "onCreateView")

        return inflater.inflate(R.layout.layout_live_room_invite_user_up_seat_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    private fun setupViews() {
        setupRecyclerView()

        findCachedView(R.id.iv_back).also {
            it as ImageView?

            it?.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun setupRecyclerView() {
        // Setup runs only while attached to an activity. Otherwise `adapter` stays null and
        // `updateUpSeatList` does nothing.
        activity?.also {
            adapter = LiveRoomInviteUserUpSeatListAdapter(it)
            adapter?.itemClickListener = (object : LiveRoomInviteUserUpSeatListAdapter.OnItemClick {
                override fun onInvite(
                    view: View,
                    item: Roominfo.RoomUser
                ) {
                    inviteUpSeat(item)
                }

                override fun onClick(view: View, item: Roominfo.RoomUser) {
                    showUserCard(item)
                }
            })

            // A staggered grid with one span behaves as a plain vertical list. The same manager is
            // given to the scroll listener so it can read the last visible positions.
            val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            findCachedView(R.id.rv_online_list).also {
                it as RecyclerView?

                it?.layoutManager = layoutManager
            }

            findCachedView(R.id.rv_online_list).also {
                it as RecyclerView?

                it?.adapter = adapter
            }

            findCachedView(R.id.rv_online_list).also {
                it as RecyclerView?

                it?.addOnScrollListener(InviteScrollListener(layoutManager, this))
            }

        }
    }

    fun updateUpSeatList(roomId: Long, users: Array<Roominfo.RoomUser>?) {
        // The cast widens the element type to nullable to match the adapter's `refreshUsers`
        // parameter.
        adapter?.refreshUsers(roomId, users as Array<Roominfo.RoomUser?>?)
    }

    private fun showUserCard(user: Roominfo.RoomUser) {
        KLog.log("LiveRoomInviteUserUpSeatComponent", "点击在线上座列表 uid=${user.uid}")

        // A uid of zero or below opens no card and is only logged.
        if (user.uid > 0) {
            LiveRoomPersonalCardComponent.newInstance(fragmentManager, user.uid)
        } else {
            KLog.log("LiveRoomInviteUserUpSeatComponent", "无效UID，不响应")
        }
    }

    private fun inviteUpSeat(user: Roominfo.RoomUser) {
        KLog.log("LiveRoomInviteUserUpSeatComponent", "点击抱上座 uid=${user.uid}")

        // Example: with a valid uid but `seatIndex` of -1 or 9, nothing is sent. With seat 3 and a
        // logged-in user online, the presenter invites the user to seat 3.
        if (user.uid > 0 && (seatIndex in 1..8)) {
            if (ensureLoggedIn()) {
                (presenter as LiveRoomInviteUserUpSeatPresenter?)?.inviteUser(user, seatIndex)
            }
        } else {
            KLog.log("LiveRoomInviteUserUpSeatComponent", "无效UID，不响应")
        }
    }

    /**
     * Network is checked before login. When either check fails, the method returns false after a
     * toast or after opening the login dialog.
     */
    private fun ensureLoggedIn(): Boolean {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("网络错误，请检查网络后重试")

            return false
        }

        if (!AuthService.isUserLoggedIn) {
            LiveRoomUserLoginComponent.show(fragmentManager)

            return false
        }

        return true
    }

    companion object {
        fun newInstance(
            fragmentManager: FragmentManager?,
            seatIndex: Int
        ): LiveRoomInviteUserUpSeatComponent {
            return LiveRoomInviteUserUpSeatComponent()
                .apply {
                    setSeatIndex(seatIndex)
                }.also { it.show(fragmentManager, "LiveRoomInviteUserUpSeatComponent") }
        }
    }

    /**
     * Keeps the component so that it can reach the component's presenter and room id.
     */
    private class InviteScrollListener(
        private val layoutManager: StaggeredGridLayoutManager,
        private val component: LiveRoomInviteUserUpSeatComponent
    ) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            var totalItemCount = recyclerView.adapter?.itemCount ?: 0
            // Paging is considered only when scrolling comes to rest and the adapter already has
            // at least 50 items.
            if (RecyclerView.SCROLL_STATE_IDLE == newState && totalItemCount >= 50) {
                val lastVisibleItems = IntArray(layoutManager.spanCount)

                layoutManager.findLastVisibleItemPositions(lastVisibleItems)

                // 当前列表中可见的子控件个数
                val childCount = recyclerView.childCount

                // 列表中最后可见的position
                var end = lastVisibleItems[0]
                // Takes the smallest of the per-span last visible positions. With the single span
                // used here, that is just the last visible position.
                for (value in lastVisibleItems) {
                    if (end > value) {
                        end = value
                    }
                }

                KLog.log(
                    "LiveRoomInviteUserUpSeatComponent",
                    "totalItemCount=${totalItemCount},childCount=${childCount},end=${end}"
                )

                // 滑到距离末尾3项以内时加载更多
                totalItemCount -= 3

                // Example: with 60 items the threshold is 57, so a last visible position of 57 or
                // more triggers a load. Each time scrolling settles in that range, another load
                // request is made.
                if (end >= (totalItemCount) && childCount > 0) {
                    KLog.log("LiveRoomInviteUserUpSeatComponent", "加载更多")
                    (component.presenter as LiveRoomInviteUserUpSeatPresenter).loadOnlineUsers(component.roomLifecycle.getRoomId())
                }
            }
        }
    }
}
