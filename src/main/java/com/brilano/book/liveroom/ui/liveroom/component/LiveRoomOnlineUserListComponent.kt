/*
 * Shows a room's online users in a full-screen popup dialog as a single-column list, with a count
 * capped for display. The presenter is asked for users in onCreate, refreshed once the view is
 * built, and asked again whenever scrolling stops near the end. Results come back through
 * updateOnlineUsers and updateOnlineCount. Tapping a user opens a personal card and reports a
 * stats event. The adapter exists only between view setup and onDestroy, so null-safe calls drop
 * updates outside that span.
 */
package com.brilano.book.liveroom.ui.liveroom.component

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import base.union.yy.com.liveroom.R
import com.brilano.book.liveroom.stats.HiidoReporter2
import com.brilano.book.liveroom.ui.liveroom.adapter.LiveRoomOnlineUserListAdapter
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomBasePopupComponent
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomOnlineUserListPresenter
import com.brilano.book.protocol.yyp.bean.nano.Roominfo.RoomUser
import com.brilano.book.utils.ScreenUtils
import com.gyf.barlibrary.ImmersionBar
import kotlinx.android.synthetic.main.layout_live_room_online_user_list_component.*
import tv.athena.klog.api.KLog

/**
 * <p> 在线列表 </p>
 */
class LiveRoomOnlineUserListComponent : LiveRoomBasePopupComponent(), LiveRoomOnlineUserListPresenter.OnlineUsersView {
    override fun createPresenter(): LiveRoomOnlineUserListPresenter = LiveRoomOnlineUserListPresenter()

    /**
     * Unchecked cast of the base class's presenter, which holds only while that presenter is the
     * one built by createPresenter.
     */
    private fun presenterOf() = presenter as LiveRoomOnlineUserListPresenter

    private var adapter: LiveRoomOnlineUserListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This request starts before the view exists, so a result arriving before
        // setupRecyclerView finds a null adapter and is not shown.
        presenterOf().loadOnlineUsers(roomLifecycle.getRoomId())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Applied after super builds the dialog so the window fills the whole screen.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.info(TAG, "onCreateView")
        // Inflated with a null parent, so the root's XML layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.layout_live_room_online_user_list_component, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setupRecyclerView()
        iv_back?.setOnClickListener { dismissAllowingStateLoss() }

        // The cast assumes top_rly sits in a LinearLayout and is present; otherwise it throws.
        if (ScreenUtils.needsStatusBarPadding(activity)) {
            val relativeLayout = top_rly
            (relativeLayout?.layoutParams as LinearLayout.LayoutParams).topMargin = ImmersionBar.getStatusBarHeight(activity)
        }
    }

    private fun setupRecyclerView() {
        activity?.let {
            adapter = LiveRoomOnlineUserListAdapter(it)
            adapter?.itemClickListener = (object : LiveRoomOnlineUserListAdapter.OnItemClick {
                override fun onClick(view: View, t: RoomUser) {
                     handleUserClick(t)
                }
            })
            // With a span count of 1 this is a plain vertical list.
            val layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            rv_online_list?.layoutManager = layoutManager
            rv_online_list?.adapter = adapter
            rv_online_list?.addOnScrollListener(LoadMoreScrollListener(layoutManager, this@LiveRoomOnlineUserListComponent))
        }
        // Seeds the adapter with a count of 1 and no users before the presenter's refresh answers.
        updateOnlineUsers(1, null)
        presenterOf().refreshOnlineUsers(roomLifecycle.getRoomId())
    }

    override fun updateOnlineUsers(onlineCount: Long, users: Array<RoomUser?>?) {
       adapter?.refreshUsers(onlineCount, users)
    }

    override fun updateOnlineCount(count: Long) {
        KLog.info(TAG, "updateOnlineCount: count:"+ count)
        // For example 42 shows "(42)", while 1000 and any negative count both show "(999+)".
        tv_count?.text = if(count in 0..999){
            "(" + count + ")"
        } else {
            "(999+)"
        }
    }

    private fun handleUserClick(t: RoomUser) {
        KLog.info(TAG, "点击在线列表 ${t.uid}")
        val uid: Long = t.uid
        // Zero or negative uids open nothing, but the event below is still reported.
        if (uid > 0) {
            LiveRoomPersonalCardComponent.newInstance(fragmentManager, uid)
        } else {
            KLog.info(TAG, "无效UID，不响应")
        }
        HiidoReporter2.reportEvent("11601", "0023")
    }

    private class LoadMoreScrollListener(private val manager: StaggeredGridLayoutManager, private val component: LiveRoomOnlineUserListComponent) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val totalItemCount = recyclerView.adapter?.itemCount ?: 0
            val childCount = recyclerView.childCount
            // Paging only runs once scrolling settles and at least 30 items are loaded, so shorter
            // lists never ask for more.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && totalItemCount >= 30L) {
                //判断是否滚到底部
                val lastVisibleItemPositions = IntArray(manager.spanCount)
                manager.findLastVisibleItemPositions(lastVisibleItemPositions)
                // Keeps the smallest last-visible position across all spans.
                var end = lastVisibleItemPositions[0]
                for (item in lastVisibleItemPositions) {
                    if (end > item) {
                        end = item
                    }
                }
                KLog.info("LiveRoomOnlineUserListComponent", "totalItemCount=" + totalItemCount + ",childCount=" + childCount + ",end=" + end)
                // With 30 items, end 27 satisfies 27 >= 27 and loads more, while end 26 does not.
                // Every idle stop in this range sends another request, because nothing here tracks
                // one already in flight.
                if (end >= totalItemCount - 3 && childCount > 0) {
                    KLog.info("LiveRoomOnlineUserListComponent", "加载更多")
                    component.presenterOf().loadOnlineUsers(component.roomLifecycle.getRoomId())

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing and clearing the adapter makes later presenter callbacks no-ops.
        adapter?.release()
        adapter = null
    }

    companion object {
        private const val TAG = "LiveRoomOnlineUserListComponent"
    }
}
