/*
 * Loads pages of a room's online users for an invite-to-seat dialog and sends a seat invitation
 * for a chosen user. Both methods run their request chain on the io scheduler, deliver results on
 * the main thread and are tied to the presenter's DESTROY event. Paging state lives only in
 * pageIndex, which only grows, so each loadOnlineUsers call asks for the next page. inviteUser
 * first checks the login user's role, then the room's seat list, and only then sends the
 * invitation; every outcome closes the view and shows a toast.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.api.RoomInfoApi
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.service.ServiceManager
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomInviteUserUpSeatComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import com.brilano.book.protocol.yyp.bean.nano.RoomManager
import com.brilano.book.protocol.yyp.bean.nano.Roominfo
import tv.athena.util.toast.ToastUtil
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LiveRoomInviteUserUpSeatPresenter(private val liveRoomManager: RoomLifecycle) : BasePresenter<LiveRoomInviteUserUpSeatComponent>() {

    /**
     * Last requested page number; it starts at 0 and is bumped before each request, so the first
     * call asks for page 1 and the second for page 2.
     */
    private var pageIndex = 0

    /*
  获取分页在线用户
   */
    fun loadOnlineUsers(roomId: Long) {

        pageIndex++

        val index = if (pageIndex > 0) pageIndex else 1

        // Each request asks for at most 50 users of this room.
        val req = Roominfo.GetRoomOnlineUserListReq().apply {
            this.roomId = roomId
            page = index
            pageSize = 50
            queryType = 1
        }

        ServiceManager.getService(RoomInfoApi::class.java)
                .getRoomOnlineUserList(req)
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    KLog.info("LiveRoomInviteUserUpSeatPresenter", "reqOnlineUsers ${it.result},${it.userList?.size}")

                    // A non-zero result is only logged above, and the view is left unchanged.
                    if (it.result == 0) {

                        // skip users with a non-zero status and the current user
                        val resultList = it.userList.filter {
                            it.status == 0 && (it.uid != AuthService.loginUid)
                        }.toList()

                        KLog.info("LiveRoomInviteUserUpSeatPresenter","resultList ${resultList.size}")

                        // The page number sent with the request is passed back so the view knows
                        // which page these rows belong to.
                        view?.updateUpSeatList(index.toLong(),resultList.toTypedArray())
                    }
                }, {
                    KLog.error("LiveRoomInviteUserUpSeatPresenter", "reqOnlineUsers ${it.message}", it)
                })
    }

    fun inviteUser(item : Roominfo.RoomUser , seatIndex:Int){
        // If the login user is neither manager nor owner, the chain fails with InviteUserException
        // and no room info is fetched.
        liveRoomManager.getRole(AuthService.loginUid)
                .flatMap {
                    // only roles 1 and 2 may invite a user to a seat
                    if(it == RoomLifecycle.ROLE_MANAGER || it == RoomLifecycle.ROLE_OWNER){
                        liveRoomManager.getRoomInfo().flatMap {
                            // Seats with a uid of 0 or below are left out, so only a seat actually
                            // held by the target user blocks the invite.
                            val exitList = it.siteInfo.filter { it.uid == item.uid && it.uid > 0}.toList()
                            if(exitList.isEmpty()){
                                val inviteOnSeat = RoomManager.DoUniversalReq()
                                inviteOnSeat.roomId = liveRoomManager.getRoomId()
                                inviteOnSeat.operatorUid = AuthService.loginUid
                                inviteOnSeat.targetUid = item.uid
                                inviteOnSeat.seatIndex = seatIndex
                                inviteOnSeat.opType = 1
                                ServiceManager.getService(RoomInfoApi::class.java).universalReq(inviteOnSeat)
                            }else{
                                Observable.error(InviteUserException("用户已经在座上"))
                            }
                        }
                    }else{
                        Observable.error(InviteUserException("操作失败，你没有相应权限"))
                    }
                }
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    KLog.debug("LiveRoomInviteUserUpSeatPresenter", "inviteUser=$it")
                    // The view closes on any reply, whether its code is 0 or not.
                    view?.dismissAllowingStateLoss()
                    if (it.code == 0) {
                        ToastUtil.show("已发出上座邀请")
                    } else {
                        ToastUtil.show("邀请用户上座失败")
                    }
                }, {
                    // InviteUserException carries a ready-to-show message for the permission and
                    // already-seated cases, while any other failure gets a generic retry toast.
                    if (it is InviteUserException) {
                        ToastUtil.show(it.message)
                    } else {
                        ToastUtil.show("邀请用户上座失败，请稍后重试")
                    }
                    view?.dismissAllowingStateLoss()
                    KLog.error("LiveRoomInviteUserUpSeatPresenter", "inviteUser ${it.message}", it)
                })
    }

    /**
     * Marks failures raised by the checks in inviteUser so the error handler can show their
     * message as it is.
     */
    class InviteUserException(msg: String) : Exception(msg)

    companion object

}
