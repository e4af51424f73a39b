package com.brilano.book.liveroom.ui.liveroom.presenter.listenbook

import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.zennelio.api.IIM
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

/**
 * The listen-book room's header: its id and title, the online count (members and visitors) and
 * following the room's owner.
 */
class ListenBookPresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {
    /** What the listen-book header shows. */
    interface TopView : MvpView {
        fun setRoomInfo(id: String?, roomTitle: String?)
        fun setFollowVisible(follow: Boolean)
        fun setOnlineCount(onlineCount: Long?)
    }

    private var ownerUid = 0L

    private fun top(): TopView? = view as? TopView

    private fun fellowService() = Axis.getService(IIM::class.java)!!.fellowService()

    fun requestRoomInfo() {
        roomLifecycle.observeRoomInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(untilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({
                    ownerUid = it.ownerUid
                    top()?.setRoomInfo(it.roomId.toString(), it.roomTitle)
                    top()?.setFollowVisible(fellowService().isFellow(ownerUid))
                }, { KLog.error(TAG, "room info", it) })
        HummerNetApi.memberCountSubject
                .observeOn(AndroidSchedulers.mainThread())
                .compose(untilEvent(MvpPresenterEvent.DESTROY))
                .subscribe({ top()?.setOnlineCount(it.memberCount + it.visitorCount) },
                        { KLog.error(TAG, "member count", it) })
    }

    fun followRoom() {
        fellowService().fellow(ownerUid, object : ICallback {
            override fun success() {
                AndroidSchedulers.mainThread().scheduleDirect { top()?.setFollowVisible(true) }
            }

            override fun fail(code: Int) {
                KLog.warn(TAG, "follow $ownerUid failed: $code")
            }
        })
    }

    companion object {
        private const val TAG = "ListenBookPresenter"
    }
}
