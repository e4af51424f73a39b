/*
 * Builds the manager list each time the presenter starts. It asks for the room's manager uids
 * twice, once for all managers and once for those online, and pairs the two answers. It then
 * fetches each manager's profile one after another and emits the finished list once. Setting and
 * revoking the role return the server's success flag to the caller as an observable.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.liveroom.core.usercenter.RoomManagerItem
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.mvp.view.MvpView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * Presenter of the room's manager list: the managers with their profiles and whether they are in
 * the room; setting and revoking the manager role.
 */
class ManagerListPresenter(private val roomLifecycle: RoomLifecycle) : BasePresenter<MvpView>() {
    /** The list of managers. */
    interface ManagerListView : MvpView {
        fun updateList(list: List<RoomManagerItem>?)
    }

    override fun onStart() {
        super.onStart()
        val roomId = roomLifecycle.getRoomId()
        // zip waits for both lists; the false/true flag is all that separates the full list from
        // the online list here.
        Observable.zip(HummerNetApi.fetchRoleUidList(roomId, RoomLifecycle.ROLE_NAME_MANAGER, false),
            HummerNetApi.fetchRoleUidList(roomId, RoomLifecycle.ROLE_NAME_MANAGER, true),
            BiFunction<List<Long>, List<Long>, Pair<List<Long>, List<Long>>> { all, online -> Pair(all, online) })
            .flatMapSingle { (all, online) ->
                Observable.fromIterable(all)
                    .concatMapSingle { uid ->
                        AudioUserCenterApi.ApiProvider2.getInstance().reqUserInfo(uid)
                            .map { user -> RoomManagerItem(user, true, online.contains(uid)) }
                    }
                    .toList()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(untilEvent(MvpPresenterEvent.STOP))
            .subscribe({ (view as? ManagerListView)?.updateList(it) },
                { KLog.error(TAG, "managers of $roomId", it) })
    }

    /**
     * No schedulers are set here, so the caller subscribes and chooses the threads.
     */
    fun setManager(roomId: Long, uid: Long): Observable<Boolean> =
        HummerNetApi.setUserRole(uid, RoomLifecycle.ROLE_NAME_MANAGER).map { it.success }.toObservable()

    fun cancelManager(roomId: Long, uid: Long): Observable<Boolean> =
        HummerNetApi.cancelUserRole(uid, RoomLifecycle.ROLE_NAME_MANAGER).map { it.success }.toObservable()

    companion object {
        private const val TAG = "ManagerListPresenter"
    }
}
