/*
 * Locks and unlocks a room through its AppExtra property. Locking writes the password, a locked
 * flag and the caller as owner as JSON; unlocking reads that JSON back and compares the password.
 * Outcomes go to the LockView, either as onPasswordJudgeResult(true) or as showPasswordError with
 * a message.
 */
package com.brilano.book.liveroom.ui.liveroom.presenter

import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoomAppExtra
import com.brilano.book.liveroom.core.sdk.forbiz.usecase.RoomBasicPropsUseCase
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView
import com.brilano.book.repository.observer.SilentObserver
import com.google.gson.Gson
import tv.belreria.auth.service.AuthService

/**
 * Presenter of the room password popup. Locking keeps a 4-digit password in the room's AppExtra;
 * unlocking checks it, and when the owner enters it the lock is taken off.
 */
class LiveRoomLockPresenter : BasePresenter<MvpView>() {
    /** The popup: the room (its owner's uid) and the answers it shows. */
    interface LockView : MvpView {
        /**
         * Used as the room id for the AppExtra read.
         */
        val userId: Long
        fun onPasswordJudgeResult(right: Boolean)
        fun showPasswordError(message: String?)
    }

    private val props = RoomBasicPropsUseCase()

    private fun lockView() = view as? LockView

    fun lockUserRoom(password: String) {
        // The password is stored as given; this presenter does not check its form.
        setExtra(password, true)
    }

    fun unLockUserRoom(password: String) {
        val roomId = lockView()?.userId ?: return
        props.execute(object : SilentObserver<RoomBasicPropsUseCase.Result>() {
            override fun onNext(result: RoomBasicPropsUseCase.Result) {
                // A null or empty AppExtra makes Gson return null, and a fresh RoomAppExtra is
                // used instead.
                val extra = Gson().fromJson(result.result, RoomAppExtra::class.java) ?: RoomAppExtra()
                when {
                    // The password is checked first, so even the owner must enter it. E.g. stored
                    // "1234" and entered "1243" shows an error.
                    extra.roomPwd != password -> lockView()?.showPasswordError("密码错误，请重新输入")
                    // The owner's correct password rewrites AppExtra with an empty password and
                    // the lock flag off. setExtra then reports success as true.
                    extra.ownerUid == AuthService.loginUid -> setExtra("", false)
                    else -> lockView()?.onPasswordJudgeResult(true)
                }
            }

            override fun onError(e: Throwable) {
                // A failed read shows a network error message.
                lockView()?.showPasswordError("网络错误，请稍后重试")
            }
        }, RoomBasicPropsUseCase.Param(RoomBasicPropsUseCase.TargetProp.APP_EXTRA, null, RoomBasicPropsUseCase.OP.GET, roomId))
        addDisposable(props)
    }

    private fun setExtra(password: String, locked: Boolean) {
        // The whole AppExtra is replaced, not merged, and ownerUid becomes the current login uid.
        val extra = RoomAppExtra()
        extra.roomPwd = password
        extra.hasPwd = locked
        extra.ownerUid = AuthService.loginUid
        props.execute(object : SilentObserver<RoomBasicPropsUseCase.Result>() {
            override fun onNext(result: RoomBasicPropsUseCase.Result) {
                if (result.success) {
                    lockView()?.onPasswordJudgeResult(true)
                } else {
                    // A refused write and a failed call show the same message.
                    lockView()?.showPasswordError("操作失败，请稍后重试")
                }
            }

            override fun onError(e: Throwable) {
                lockView()?.showPasswordError("操作失败，请稍后重试")
            }
        }, RoomBasicPropsUseCase.Param(RoomBasicPropsUseCase.TargetProp.APP_EXTRA, Gson().toJson(extra), RoomBasicPropsUseCase.OP.SET))
        addDisposable(props)
    }
}
