/*
 * Loads the current room's black list and unblocks users, taking the room id from the
 * RoomLifecycle passed in. Replies arrive on the main thread and reach the view only when it
 * implements BlackListView. Subscriptions end at DESTROY.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/** Presenter of the room black list: the blocked users, and taking one off the list. */
class BlackListPresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {
    /** The list: the blocked users and the outcome of an unblock. */
    interface BlackListView : MvpView {
        fun showBlackUsers(blackUsers: List<RoomManager.UserInfo>)
        fun removeBlackUser(uid: Long)
        fun showUnblockFailure()
    }

    /**
     * Null when no view is attached or the view is not a BlackListView; every call through it then
     * does nothing.
     */
    private fun list() = view as? BlackListView

    fun loadBlackList() {
        val request = RoomManager.GetRoomBlackReq()
        request.roomId = roomLifecycle.getRoomId()
        // Users are passed as a mutable copy. On failure the error is only logged and the view is
        // not told.
        ServiceManager.getService(RoomInfoApi::class.java).getRoomBlackReq(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ list()?.showBlackUsers(it.users.toMutableList()) },
                { KLog.error(TAG, "black list of ${request.roomId}", it) })
    }

    /**
     * A result code of 0 removes the user's row, e.g. uid 42 with 0 calls removeBlackUser(42). Any
     * other code, or an error, shows the failure.
     */
    fun unblockUser(uid: Long) {
        roomLifecycle.unblockUser(uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ if (it == 0) list()?.removeBlackUser(uid) else list()?.showUnblockFailure() },
                { list()?.showUnblockFailure() })
    }

    companion object {
        private const val TAG = "BlackListPresenter"
    }
}
