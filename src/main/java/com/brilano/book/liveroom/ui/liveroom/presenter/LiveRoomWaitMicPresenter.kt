/*
 * Feeds the wait-mic popup while it is started. It first shows the locally kept in-queue flag and
 * the queue. It then follows the user's role, the seat list and the outcome of removal requests,
 * all bound to STOP so they end when the popup stops. Apply and top requests are bound to DESTROY
 * instead. Each answer they get reloads the queue, so the list matches the server; an error
 * reports failure without reloading.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.waitmiclist.WaitMicListOperator
import com.brilano.book.liveroom.core.waitmiclist.WaitMicListPersistent
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.protocol.yyp.bean.nano.RoomQueue
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/**
 * Presenter of the wait-mic queue: the queue (without those already seated), one's own place in
 * it (apply, cancel), and the owner's or a manager's "top" of a queued user.
 */
class LiveRoomWaitMicPresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {

    interface WaitView : MvpView {
        fun updateWaitList(list: List<RoomQueue.QueueUser>?)
        fun onMicListChanged(ws: Array<Roominfo.RoomInfoUser>?)
        fun setInMicList(value: Boolean)
        fun onUserSeatStatusChanged(uid: Long, mode: Int)
        fun onApplyResult(success: Boolean)
        fun onCancelApplyResult(success: Boolean)
        fun onTopResult(success: Boolean)
    }

    private val waitView: WaitView?
        get() = view as? WaitView

    override fun onStart() {
        super.onStart()
        // Set from the stored flag before any request returns, so the button state shows at once.
        waitView?.setInMicList(WaitMicListPersistent.inMicList)
        loadQueue()
        // The signed-in user's role is reported to the view as that user's seat status.
        roomLifecycle.getRole(AuthService.loginUid)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.STOP))
            .subscribe({ waitView?.onUserSeatStatusChanged(AuthService.loginUid, it) }, { KLog.error(TAG, "role", it) })
        roomLifecycle.observeRoomInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.STOP))
            .subscribe({ waitView?.onMicListChanged(it.siteInfo) }, { KLog.error(TAG, "seats", it) })
        // Only removal outcomes pass; add results are handled where joinMicQueue subscribes.
        // leaveMicQueue reports nothing itself, so its result reaches the view only through this
        // subscription while it is live.
        WaitMicListPersistent.addRemoveSubject
            .filter { it == WaitMicListPersistent.AddRemoveListResult.REMOVE_SUCCESS || it == WaitMicListPersistent.AddRemoveListResult.REMOVE_FAIL }
            .compose(bindUntilEvent(MvpPresenterEvent.STOP))
            .subscribe {
                waitView?.onCancelApplyResult(it == WaitMicListPersistent.AddRemoveListResult.REMOVE_SUCCESS)
                loadQueue()
            }
    }

    /**
     * Called on start and after each apply, cancel or top answer; the view receives the server's
     * list as returned.
     */
    private fun loadQueue() {
        WaitMicListOperator.queryQueue(roomLifecycle.getRoomId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.STOP))
            .subscribe({ waitView?.updateWaitList(it) }, { KLog.error(TAG, "queue", it) })
    }

    fun joinMicQueue() {
        // The lifecycle transformer is passed into the call instead of being composed here. An
        // error is shown as a failed apply.
        WaitMicListPersistent.addToMicList(roomLifecycle.getRoomId(), bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({
                waitView?.onApplyResult(it.isSuccess)
                loadQueue()
            }, { waitView?.onApplyResult(false) })
    }

    fun leaveMicQueue() {
        // Starts a removal and returns at once; the outcome and the queue reload come from the
        // addRemoveSubject subscription set up in onStart.
        WaitMicListPersistent.removeFromMicList(roomLifecycle.getRoomId())
    }

    fun topUser(uid: Long) {
        // Moves uid to the front of the room's queue on the server; an error is shown as a failed
        // top.
        WaitMicListOperator.moveToTop(roomLifecycle.getRoomId(), uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({
                waitView?.onTopResult(it.isSuccess)
                loadQueue()
            }, { waitView?.onTopResult(false) })
    }

    companion object {
        private const val TAG = "LiveRoomWaitMicPresenter"
    }
}
