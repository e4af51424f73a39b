/*
 * Keeps the room's activity pages in a public list that the H5 component reads when it reloads.
 * Joining asks the room server for the given room's pages and, on the main thread, replaces the
 * list with the answer. Leaving empties the list. Both paths end by asking the view, when it is
 * that component, to reload, so it redraws from the list's current contents.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomActivityH5Component
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/** The room's activity pages (H5 banner): fetched when the room is joined, dropped when it closes. */
class LiveRoomPresenter : BasePresenter<MvpView>() {

    /**
     * Cleared before each refill, so pages from an earlier answer never linger beside new ones.
     */
    val roomInfoList = ArrayList<Roominfo.ActivityH5Info>()

    fun joinRoom(channelId: Long) {
        val request = Roominfo.GetActivityH5Req()
        request.roomId = channelId
        ServiceManager.getService(RoomInfoApi::class.java).activityH5Req(request)
                .compose(bindUntilEvent<Roominfo.GetActivityH5Rsp>(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rsp ->
                    roomInfoList.clear()
                    // A null infos field leaves the list empty instead of failing.
                    rsp.infos?.let { roomInfoList.addAll(it) }
                    (view as? LiveRoomActivityH5Component)?.reload()
                }, { KLog.error("LiveRoomPresenter", "activityH5Req", it) })
    }

    fun leaveRoom(channelId: Long) {
        roomInfoList.clear()
        (view as? LiveRoomActivityH5Component)?.reload()
    }
}
