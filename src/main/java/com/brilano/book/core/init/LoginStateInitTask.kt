package com.brilano.book.core.init

import com.tencent.mmkv.MMKV
import com.brilano.book.ReaderApplication
import com.brilano.book.core.push.PushFacade
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.ui.base.DialogManager
import com.brilano.book.ui.widget.dialogs.KickOutDialog
import io.reactivex.observers.DisposableObserver
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.usecase.LoginStateUseCase
import tv.belreria.auth.usecase.LoginStateUseCase.LoginState
import tv.belreria.auth.usecase.LoginStateUseCase.LoginStateType.KICK_OUT
import tv.belreria.auth.usecase.LoginStateUseCase.LoginStateType.LOGOUT
import tv.belreria.auth.usecase.LogoutUseCase

/**
 * 在登录状态变化时，绑定或解绑推送，被踢出时弹出提示。
 */
class LoginStateInitTask(private val application: ReaderApplication) {
    private val loginStateUseCase: LoginStateUseCase by lazy { LoginStateUseCase() }

    fun init() {
        // States are handled as they arrive. Logout unbinds push. Any other state binds push to
        // the current uid, and a kick-out first shows the dialog.
        loginStateUseCase.execute(object : DisposableObserver<LoginState?>() {
            override fun onNext(loginState: LoginState?) {
                handleState(loginState)
            }

            override fun onComplete() {
                KLog.d("LoginStateInitTask", "onComplete")
            }

            override fun onError(e: Throwable?) {
                KLog.i("LoginStateInitTask", "onError Throwable=" + e?.message)
            }

            private fun handleState(loginState: LoginState?) {
                KLog.i("LoginStateInitTask", "onNext uid=" + loginState?.uid + ",sendState=" + loginState?.state)
                // A null state is not LOGOUT, so it takes the bind branch.
                if (LOGOUT == loginState?.state) {
                    requestTasteStatus()

                    PushFacade.unbindUser()
                } else {
                    if (KICK_OUT == (loginState?.state ?: null)) {
                        showKickOutDialog()
                    }
                    // Binds with AuthService's current uid rather than loginState.uid.
                    PushFacade.bindUser(AuthService.currentUid().toString())
                }

            }

        }, null)

        KLog.i("InitTask", "LoginStateInitTask init finish")


    }

    /**
     * Prefers the top started activity and falls back to the top created one as the dialog host.
     */
    private fun showKickOutDialog() {
        val stackMonitor = ActivityStackMonitor.getInstance()
        var topActivity = stackMonitor.topStartedActivity
        if (topActivity == null) {
            topActivity = stackMonitor.topCreatedActivity
        }
        val locked = ReaderApplication.isLockScreen


        // With no activity to host the dialog, or with the screen locked, it logs out instead of
        // showing the dialog.
        if (topActivity == null || locked) {
            requestTasteStatus()
            return
        }

        KLog.i("LoginStateInitTask", "isLockScreen=$locked")

        if (!locked) {
            val kickOutDialog = KickOutDialog()
            DialogManager(topActivity).showDialog(kickOutDialog)
        }

    }

    /**
     * 退出-重置弹窗状态
     */
    private fun requestTasteStatus() {
        // Logout runs only while a user is still logged in, so repeated calls do nothing.
        if (AuthService.isLogined()) {
            LogoutUseCase().execute(LoginStateCallback(), null)
        }
    }

    private class LoginStateCallback : DefaultObserver<Boolean?>() {
        override fun onNext(taste: Boolean?) {
            super.onNext(taste)
            val kv = MMKV.defaultMMKV()
            kv.getBoolean("is_first_in_taste", false)
        }
    }
}
