/*
 * Keeps an HMR connection open for whichever identity is logged in, and reopens it whenever the
 * login state becomes connected or logged out. First access to the object subscribes to
 * login-state updates. Each relevant update closes HMR and reopens it with the new uid if it is
 * already opened, or just opens it otherwise. openHmr and closeHmr wrap HMR's callback API in
 * Singles on the HMR_ROOM scheduler, notify open/close listeners on success and turn failures into
 * false. Do-reopen listeners get the uid when a close-then-reopen finishes, and reopenListener may
 * replace that chain before it is subscribed.
 */
package tv.im

import com.duowan.mobile.main.feature.Features
import com.syroren.im.Error
import com.syroren.im.HMR
import com.brilano.book.features.HttpEnvSetting
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.DefaultObserver
import io.reactivex.Single
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.usecase.LoginStateUseCase
import tv.belreria.auth.usecase.LoginStateUseCase.LoginState
import tv.belreria.auth.usecase.LoginStateUseCase.LoginStateType

object HMROpenManager {

    private const val TAG = "HMROpenManager"

    private val loginStateUseCase = LoginStateUseCase()

    /**
     * Told the uid after each successful open, and told after each successful close.
     */
    private val openCloseListeners = mutableListOf<HRMOpenCloseListener>()

    private val doReopenListeners = mutableListOf<HRMDoReopenListener>()

    /**
     * Settable only inside this object; when non-null it decides which Single is subscribed for a
     * close-then-reopen.
     */
    var reopenListener: HRMReopenListener? = null
        private set

    init {
        // Runs on first access to the object, so login changes are tracked only after something
        // touches HMROpenManager.
        listenLoginState()
    }

    fun addDoReopenListener(listener: HRMDoReopenListener) {
        doReopenListeners.add(listener)
    }

    fun openForCurrentUser(): Single<Boolean> {
        // Logged-out users open with uid 0, the same uid used after a logout.
        if (!AuthService.isUserLoggedIn) return openHmr(0)
        return openHmr(AuthService.loginUid)
    }

    /**
     * Emits true after HMR reports success. A failure becomes an error that onErrorReturnItem maps
     * to false, so subscribers never receive an error from this Single.
     */
    private fun openHmr(uid: Long): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            val completion = object : HMR.Completion {
                override fun onSuccess() {
                    KLog.i(TAG, "HMROpenInSubThread: success, uid:$uid")
                    openCloseListeners.forEach {
                        it.onOpen(uid)
                    }
                    emitter.onSuccess(true)
                }

                override fun onFailed(err: Error?) {
                    KLog.i(TAG, "HMROpenInSubThread: fail, uid:$uid, error:$err")
                    // Skips onError once the subscriber has disposed, so the error is not pushed
                    // into a disposed emitter.
                    if (!emitter.isDisposed) {
                        emitter.onError(Exception(err?.desc ?: ""))
                    }
                }
            }
            // The tag set passed to HMR holds only TAG.
            HMR.open(uid, getRoomName(), mutableSetOf<String>().apply { add(TAG) }, completion)
        }.onErrorReturnItem(false)
            .subscribeOn(ThreadExecutor.HMR_ROOM.scheduler)
            .observeOn(ThreadExecutor.HMR_ROOM.scheduler)
    }

    /**
     * Same shape as openHmr: close listeners run before true is emitted, and a failure ends as
     * false.
     */
    private fun closeHmr(): Single<Boolean> {
        return Single.create<Boolean> { emitter ->
            KLog.i(TAG, ">>>>>>>>HMRClose HMR close")
            HMR.close(object : HMR.Completion {
                override fun onSuccess() {
                    KLog.i(TAG, "<<<<<<<HMRClose HMR close success")
                    openCloseListeners.forEach {
                        it.onClose()
                    }
                    emitter.onSuccess(true)
                }

                override fun onFailed(err: Error?) {
                    KLog.i(TAG, "<<<<<<<<HMRClose HMR close fail")
                    if (!emitter.isDisposed) {
                        emitter.onError(Exception(err?.desc ?: ""))
                    }
                }
            })
        }.onErrorReturnItem(false)
            .subscribeOn(ThreadExecutor.HMR_ROOM.scheduler)
            .observeOn(ThreadExecutor.HMR_ROOM.scheduler)
    }

    private fun getRoomName(): String {
        // The production environment picks the first room name, and any other environment picks
        // the test room.
        return when (Features.of(HttpEnvSetting::class.java).isProduction()) {
            true -> "china/private/share"
            false -> "shenzhen/test/2"
        }
    }

    private fun listenLoginState() {
        loginStateUseCase.execute(object : DefaultObserver<LoginState>() {

            override fun onError(exception: Throwable?) {
                super.onError(exception)
                KLog.e(TAG, "listenLoginState onError exception: ", exception)
            }

            override fun onNext(t: LoginState?) {
                KLog.i(TAG, "listenLoginState onNext mLoginStateUseCase：${this@HMROpenManager.loginStateUseCase} : t:$t")
                super.onNext(t)
                // A null state is logged and otherwise ignored.
                if (t == null) {
                    KLog.e(TAG, "[bug] listenLoginState: null state")
                    return
                }
                // Every other state type leaves HMR untouched.
                if (t.state == LoginStateType.CONNECTED || t.state == LoginStateType.LOGOUT) {
                    // after a logout HMR is reopened with uid 0
                    val uid: Long
                    // The reason is only handed to reopenListener and is never thrown. On logout
                    // it keeps the previous uid while HMR reopens with 0.
                    val exception: Throwable = if (t.state == LoginStateType.CONNECTED) {
                        uid = t.uid ?: 0
                        UserLogin(uid)
                    } else {
                        uid = 0
                        UserLogout(t.uid ?: 0)
                    }
                    (if (HMR.getState() == HMR.State.Opened) {
                        closeHmr().onErrorReturn { false }
                            .flatMap {
                                openHmr(uid)
                            }.doOnSuccess {
                                doReopenListeners.forEach {
                                    it.onSuccess(uid)
                                }
                            }.let {
                                // Only the Single the reopen listener returns gets subscribed;
                                // with no listener set, the chain itself is.
                                if (reopenListener == null) it else reopenListener?.onReopen(it, exception)
                            }
                    } else {
                        // HMR is not opened, so only open runs; do-reopen listeners and
                        // reopenListener are skipped.
                        openHmr(uid)
                    })?.subscribe({
                        KLog.i(TAG, "listenLoginState: mHasOpen true close complete: it:$it")
                    }, {
                        KLog.e(TAG, "listenLoginState: mHasOpen true close exception:", it)
                    })
                }
            }
        }, null)
    }

    interface HRMReopenListener {

        /**
         * Receives the pending close-then-reopen chain and a UserLogin or UserLogout reason.
         * Returning the chain unchanged keeps the default behaviour.
         */
        fun onReopen(single: Single<Boolean>?, throwable: Throwable?): Single<Boolean>?
    }
}
