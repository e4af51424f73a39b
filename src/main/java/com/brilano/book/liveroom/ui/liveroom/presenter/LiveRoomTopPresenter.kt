/*
 * Drives the room header once the room is joined, from two sources. Room-info updates set the
 * title and the room id and report whether the owner is already followed. A merged stream of
 * online counts keeps the number current. The owner's uid is remembered from the latest room info
 * and is the target of a follow tap. Both subscriptions end when the presenter is destroyed.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import com.zennelio.api.IIM
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

/**
 * Presenter of the room header: the room's title and id, the online count (members and visitors)
 * and following the room's owner.
 */
class LiveRoomTopPresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {
    /** What the header shows. */
    interface TopView : MvpView {
        fun updateRoomInfo(avatar: String?, title: String?)
        fun setFollowVisible(show: Boolean)
        fun updateOnlineCount(count: Long?)
    }

    /**
     * Stays 0 until the first room info arrives, so a follow tap before then targets uid 0.
     */
    private var ownerUid = 0L

    private fun top(): TopView? = view as? TopView

    private fun fellowService() = Axis.getService(IIM::class.java)!!.fellowService()

    fun onJoinedRoom() {
        roomLifecycle.observeRoomInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({
                ownerUid = it.ownerUid
                // The room id goes into the avatar parameter as text, e.g. 1234 becomes "1234".
                top()?.updateRoomInfo(it.roomId.toString(), it.roomTitle)
                top()?.setFollowVisible(fellowService().isFellow(ownerUid))
            }, { KLog.error(TAG, "room info", it) })
        // The room's number now, then the member and visitor counts as they change.
        val request = Roominfo.GetRoomOnlineNumReq()
        request.roomId = roomLifecycle.getRoomId()
        // The first source is a one-off server request for the room's number. skip(1) drops the
        // first value the member-count subject emits. Later values, members plus visitors (e.g. 8
        // + 4 = 12), replace the shown number as they arrive.
        Observable.merge(ServiceManager.getService(RoomInfoApi::class.java).getRoomOnlineUserCount(request)
            .subscribeOn(Schedulers.io()).map { it.onlineNum },
            HummerNetApi.memberCountSubject.skip(1).map { it.memberCount + it.visitorCount })
            .observeOn(AndroidSchedulers.mainThread())
            .compose(untilEvent(MvpPresenterEvent.DESTROY))
            .subscribe({ top()?.updateOnlineCount(it) },
                { KLog.error(TAG, "member count", it) })
    }

    fun onFollowClick() {
        fellowService().fellow(ownerUid, object : ICallback {
            override fun success() {
                // Posted to the main thread because the view must be updated there, and this code
                // does not fix the callback's thread.
                AndroidSchedulers.mainThread().scheduleDirect { top()?.setFollowVisible(true) }
            }

            override fun fail(code: Int) {
                KLog.warn(TAG, "follow $ownerUid failed: $code")
            }
        })
    }

    companion object {
        private const val TAG = "LiveRoomTopPresenter"
    }
}
