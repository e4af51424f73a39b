/*
 * Kicks a user out of the live room for a given time after checking that the login user may do so,
 * and reports the outcome with toasts. kickUser wraps the target and time in a KickSetting and
 * gets the login user's role. KickPermissionMapper then either sends the kick request or fails
 * with KickoutException. The reply goes to reportKickResult or reportKickError on the main thread,
 * and the chain is tied to the presenter's DESTROY event.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.sdk.forbiz.entity.KickSetting
import com.brilano.book.liveroom.core.usermanage.UserManager
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomKickUserComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent
import tv.athena.util.toast.ToastUtil
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class LiveRoomKickUserPresenter(private val liveRoomManager: RoomLifecycle) : BasePresenter<LiveRoomKickUserComponent>() {

    fun kickUser(userId:Long, kickTime:Long) {

        val kickSetting = KickSetting(userId, kickTime)

        liveRoomManager.getRole(AuthService.loginUid)
                .flatMap(KickPermissionMapper(kickSetting))
                .compose(untilEvent(MvpPresenterEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    reportKickResult("kickoutRoom" , it.success ,it)
                }, {
                   reportKickError("kickoutRoom" ,it)
                })
    }

    /**
     * Closes the view on success and when the reply code is 2004, which gets a toast saying the
     * user has already left; any other failure keeps the view open and shows a retry toast.
     */
    private fun reportKickResult(what: String, result: Boolean, it: UserManager.KickUserResult) {
        if (result) {//踢出成功
            KLog.debug(TAG, "$what result=$it")
            ToastUtil.show("当前用户已踢出")

            view?.dismissAllowingStateLoss()
        } else {
            KLog.debug(TAG, "$what result=$it")
            if (it.code == 2004) {
                ToastUtil.show("当前用户已离开房间")
                view?.dismissAllowingStateLoss()
            } else {
                ToastUtil.show("操作失败，请稍候重试")
            }
        }
    }

    private fun reportKickError(what: String, it: Throwable) {
        KLog.warn(TAG, "$what error=${it.message}")

        // Only permission failures show a toast; other errors are just logged and leave the view
        // open.
        if(it is KickoutException){
            ToastUtil.show(it.message.toString())
        }
    }

    companion object {
        private const val TAG = "LiveRoomKickUserPresenter"
    }

    class KickoutException(msg: String) : Exception(msg)

    // only roles 1 and 2 may kick a user out of the room
    private class KickPermissionMapper(private val kickSetting: KickSetting) : Function<Int, Observable<UserManager.KickUserResult>>{
        /**
         * The kick request is created and sent only for a manager or owner role; any other role
         * ends the stream with KickoutException.
         */
        override fun apply(it: Int): Observable<UserManager.KickUserResult> {
           return  if(it == RoomLifecycle.ROLE_MANAGER || it == RoomLifecycle.ROLE_OWNER){
               UserManager.KickUserApi.create(kickSetting).send()
            }else{
                Observable.error(KickoutException("操作失败，你没有相应权限"))
            }
        }
    }

}
