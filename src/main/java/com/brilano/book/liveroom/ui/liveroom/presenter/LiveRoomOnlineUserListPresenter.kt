package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * Presenter of the online users list: pages of 30 users from the room server, the first page
 * replacing the list and later ones appended, and the room's online count.
 */
class LiveRoomOnlineUserListPresenter : BasePresenter<MvpView>() {
    /** What the list shows: a count of 0 replaces the rows, another count appends. */
    interface OnlineUsersView : MvpView {
        fun updateOnlineUsers(onlineCount: Long, users: Array<Roominfo.RoomUser?>?)
        fun updateOnlineCount(count: Long)
    }

    private var nextPage = 1
    private var loading = false
    private var hasMore = true
    private var loadDisposable: Disposable? = null

    /** Loads the next page (the first after a refresh); ignored while a page is loading. */
    fun loadOnlineUsers(roomId: Long) {
        if (loading || !hasMore) {
            return
        }
        loading = true
        val page = nextPage
        val request = Roominfo.GetRoomOnlineUserListReq()
        request.roomId = roomId
        request.page = page
        request.pageSize = PAGE_SIZE
        loadDisposable = ServiceManager.getService(RoomInfoApi::class.java).getRoomOnlineUserList(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({
                loading = false
                nextPage = page + 1
                hasMore = it.userList.size >= PAGE_SIZE
                val component = view as? OnlineUsersView
                component?.updateOnlineUsers(if (page == 1) 0 else it.total, it.userList)
                component?.updateOnlineCount(it.total)
            }, {
                loading = false
                KLog.error(TAG, "online users of $roomId", it)
            })
    }

    /** Starts again from the first page. */
    fun refreshOnlineUsers(roomId: Long) {
        loadDisposable?.dispose()
        loading = false
        nextPage = 1
        hasMore = true
        loadOnlineUsers(roomId)
    }

    companion object {
        private const val TAG = "OnlineUserListPresenter"
        private const val PAGE_SIZE = 30
    }
}
