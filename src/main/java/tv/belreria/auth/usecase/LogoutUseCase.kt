/*
 * Logs the user out, letting the logout interceptors in LoginRepos decide first. When no
 * interceptor is registered, subscribing runs processLogout at once. Otherwise a listener is
 * registered, interceptLogout is called with the current uid, and logout goes on only when the
 * listener receives true. processLogout runs a Single that saves the current login and logout info
 * as the last ones, blanks the token and uid in the LoginInfoService store and resets
 * AuthService's login info. It then emits true and completes the saved emitter. Disposing removes
 * the listener and disposes the inner Single.
 */
package tv.belreria.auth.usecase

import com.tencent.mmkv.MMKV
import com.brilano.book.repository.executor.PostExecutionThread
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.utils.DisposableUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import tv.athena.auth.api.AuthSession
import tv.athena.auth.api.LoginInfo
import tv.athena.auth.api.LoginInfoStore
import tv.athena.klog.api.KLog
import tv.belreria.auth.repos.LoginRepos
import tv.belreria.auth.service.AuthService

class LogoutUseCase : UseCase<Boolean, Any?>(
    ThreadExecutor.LOGIN as ThreadExecutor?, PostThread.UIThread as PostExecutionThread?) {
    companion object {
        private const val TAG = "LogoutUseCase"

        private const val LOGIN_INFO_MMKV_ID = "LoginInfoService"
        private const val LOGIN_TOKEN_VALUE_KEY = "LOGIN_TOKEN_VALUE_KEY"
        private const val LOGIN_UID_MMKV_KEY = "LOGIN_UID_MMKV_KEY"
    }

    /**
     * Inner logout subscription, kept so that a repeated logout or a dispose can cancel it.
     */
    private var disposable: Disposable? = null
    /**
     * Saved so that processLogout, which may run later from the listener callback, can complete
     * the outer observable. A second subscription on the same instance overwrites it.
     */
    private var emitter: ObservableEmitter<Boolean>? = null

    override fun buildObservable(params: Any?): Observable<Boolean> {
        return Observable.create(
            ObservableOnSubscribe<Boolean> { emitter ->
                this@LogoutUseCase.emitter = emitter
                val uid: Long = AuthService.loginUid
                val logoutInterceptorCount: Int = LoginRepos.logoutInterceptorCount
                KLog.info(
                    TAG,
                    "logoutInterceptor size=" + logoutInterceptorCount + ",uid=" + uid
                )
                if (logoutInterceptorCount <= 0) {
                    processLogout()
                } else {
                    // The listener is added before interceptLogout is called, so a callback made
                    // during that call is not missed.
                    LoginRepos.addLogoutListener(logoutListener)
                    LoginRepos.interceptLogout(uid)
                }
            })
            .doOnDispose(Action {
                KLog.info(TAG, "doOnDispose")
                DisposableUtils.dispose(disposable)
                LoginRepos.removeLogoutListener(logoutListener)
            })
    }

    /**
     * onErrorReturnItem turns any error into true, so a failed logout is still reported as
     * success.
     */
    private fun buildLogoutSingle(): Single<Boolean> {
        return Single.create(
            SingleOnSubscribe<Boolean> { singleEmitter ->
                processInnerLogOut()
                MMKV.mmkvWithID(LOGIN_INFO_MMKV_ID, MMKV.MULTI_PROCESS_MODE)
                    .putString(LOGIN_TOKEN_VALUE_KEY, "")
                MMKV.mmkvWithID(LOGIN_INFO_MMKV_ID, MMKV.MULTI_PROCESS_MODE)
                    .putString(LOGIN_UID_MMKV_KEY, "")
                AuthService.setLoginInfo(LoginInfo.Builder().build())
                KLog.info(TAG, "processLogout success")
                singleEmitter.onSuccess(true)
            })
            .onErrorReturnItem(true)
    }

    /**
     * The previous inner subscription is disposed first, so repeated true callbacks do not run two
     * logouts at once.
     */
    private fun processLogout() {
        KLog.info(TAG, "processLogout start")
        DisposableUtils.dispose(disposable)
        disposable = buildLogoutSingle()
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> { result ->
                KLog.info(TAG, "processLogout result=$result")
                // Removed after success so later interceptor callbacks do not start logout again.
                LoginRepos.removeLogoutListener(logoutListener)
                emitter?.onNext(true)
                emitter?.onComplete()
            }, LogoutErrorHandler)
    }

    /**
     * Only logs the error. The outer emitter is left without onNext or onComplete in this case.
     */
    private object LogoutErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            logError(throwable)
        }
        fun logError(throwable: Throwable) {
            KLog.error(TAG, "processLogout error=" + throwable.message, throwable)
        }

    }

    /**
     * Synchronized on the use case instance. The current login and logout info are copied with
     * loggedIn set to false and saved as the last ones, then the current login info is reset.
     * Exceptions are logged and swallowed, so the Single still goes on to clear MMKV.
     */
    @Synchronized
    private fun processInnerLogOut() {
        try {
            KLog.info(TAG, "processInnerLogOut start")
            AuthSession.save()
            val lastLogin: LoginInfo? = LoginInfo.Builder(LoginInfoStore.getLoginInfo())
                .setLoggedIn(false)
                .build()
            val lastLogout: LoginInfo? = LoginInfo.Builder(LoginInfoStore.getLogoutInfo())
                .setLoggedIn(false)
                .build()
            KLog.info(TAG, "processInnerLogOut lastLogin=$lastLogin")
            KLog.info(TAG, "processInnerLogOut lastLogout=$lastLogout")
            LoginInfoStore.setLastLoginInfo(lastLogin)
            LoginInfoStore.setLastLogoutInfo(lastLogout)
            LoginInfoStore.setLoginInfo(LoginInfo.Builder().build())
            KLog.info(TAG, "processInnerLogOut success")
        } catch (e: Exception) {
            KLog.error(
                TAG,
                "processInnerLogOut error=" + e.message,
                e)
        }
    }

    /**
     * One instance per use case, so the add and remove calls on LoginRepos refer to the same
     * object.
     */
    private val logoutListener = LogoutListenerImpl()

    private inner class LogoutListenerImpl : LoginRepos.LogoutListener {
        override fun onCallBack(flag: Boolean) {
            KLog.info(TAG, "flag=$flag")
            // A false flag is only logged. Logout does not go on, and the outer observable stays
            // open until it is disposed.
            if (flag) {
                processLogout()
            }
        }

    }


}
