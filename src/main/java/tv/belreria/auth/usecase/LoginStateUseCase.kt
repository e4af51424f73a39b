/*
 * Publishes login state as a stream backed by a BehaviorSubject that holds the latest value.
 * buildObservable registers the instance on the Sly bus, seeds the subject from
 * AuthService.loginUid and AuthState, and unregisters when the stream is disposed. The
 * @MessageBinding handlers, reached through the generated binder, push new states for login
 * success, generic login events, logout and kick-out. Subscribers see each distinct LoginState
 * once, compared by data class equality.
 */
package tv.belreria.auth.usecase

import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ProguardKeepClass
import tv.athena.auth.api.AuthState
import tv.athena.auth.api.KickOutEvent
import tv.athena.auth.api.LoginInfoStore
import tv.athena.auth.api.LoginSuccessEvent
import tv.athena.auth.api.LogoutEvent
import tv.athena.core.sly.Sly
import tv.athena.core.sly.SlyMessage
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

class LoginStateUseCase
    : UseCase<LoginStateUseCase.LoginState, Any?>(ThreadExecutor.LOGIN, PostThread.UIThread) {
    // Shared by buildObservable and every handler, so a subscriber first receives the latest state
    // and then each later update.
    private val stateSubject: BehaviorSubject<LoginState> = BehaviorSubject.create()
    override fun buildObservable(param: Any?): Observable<LoginState> {
        // register this instance for its @MessageBinding handlers
        Sly.subscribe(this)
        val uid = AuthService.loginUid
        val state = AuthState.state
        KLog.info("LoginStateUseCase", "buildUseCaseObservable uid =${uid},state=${state}")
        // A uid of 0 is treated as not logged in; for example, uid 42 with AuthState.SUCCESS seeds
        // CONNECTED, and uid 42 with any other state seeds DISCONNECTED.
        if (uid != 0L) {
            if (state == AuthState.SUCCESS) {
                stateSubject.onNext(LoginState(uid, false, LoginStateType.CONNECTED))
            } else {
                stateSubject.onNext(LoginState(uid, false, LoginStateType.DISCONNECTED))
            }
        } else {
            stateSubject.onNext(LoginState(uid, state = LoginStateType.NO_LOGIN))
        }
        // distinctUntilChanged drops repeats: two CONNECTED states for uid 42 in a row reach
        // subscribers only once.
        return stateSubject.distinctUntilChanged().doOnDispose {
            // unregister once the subscriber goes away
            Sly.unSubscribe(this)
        }
    }

    //登录成功回调
    @MessageBinding
    fun loginSuccess(event: LoginSuccessEvent) {
        val uid = AuthService.loginUid
        KLog.info("LoginStateUseCase", "ConnectedEvent uid=${uid},userId=${event.uid}")
        // Events for a uid other than the current login uid are ignored.
        if (event.uid == uid)
            stateSubject.onNext(LoginState(event.uid, false, LoginStateType.CONNECTED))
    }


    @MessageBinding
    fun loginEvent(event: LoginEvent) {
        KLog.info("LoginStateUseCase", "LoginEvent userId=${event.uid},state=${event.state}")
        // No uid check here, and event.uid may be null; the event's own state is passed through
        // unchanged.
        stateSubject.onNext(LoginState(event.uid, event.isNewUser, event.state))
    }


    @MessageBinding
    fun logout(event: LogoutEvent) {
        val uid = AuthService.loginUid
        // current is read only for the log line below.
        val current = LoginInfoStore.getLoginInfo()
        val lastLogin = LoginInfoStore.getLastLoginInfo()
        val lastLogout = LoginInfoStore.getLastLogoutInfo()

        // prefer the last logged-in uid, else fall back to the last logged-out one
        val logoutUid = if (lastLogin.uid > 0) lastLogin.uid else lastLogout.uid


        KLog.info("LoginStateUseCase", "LogoutEvent this:$this")
        KLog.info("LoginStateUseCase", "LogoutEvent uid=$uid,current=${current.uid},lastLogout=${lastLogout.uid},lastLogin=${lastLogin.uid},")
        // For example, lastLogin.uid 0 and lastLogout.uid 7 emit LOGOUT for uid 7.
        stateSubject.onNext(LoginState(logoutUid, false, LoginStateType.LOGOUT))
    }


    @MessageBinding
    fun kickout(event: KickOutEvent) {
        val uid = AuthService.loginUid
        KLog.info("LoginStateUseCase", "KickOutEvent uid=${uid},userId=${event.uid},msg=${event.msg}")
        // Same guard as loginSuccess: a kick-out for another uid changes nothing.
        if (event.uid == uid)
            stateSubject.onNext(LoginState(event.uid, false, LoginStateType.KICK_OUT))
    }


    @ProguardKeepClass
    data class LoginEvent(var uid: Long? = 0, var isNewUser: Boolean = false, var state: LoginStateType) : SlyMessage
    @ProguardKeepClass
    data class LoginState(var uid: Long? = 0, var isNewUser: Boolean = false, var state: LoginStateType)
    @ProguardKeepClass
    enum class LoginStateType {
        NO_LOGIN, LOGIN_SUCCESS, LOGIN_FAILED, LOGIN_CANCEL, LOGOUT, KICK_OUT, CONNECTED, DISCONNECTED
    }

    companion object
}
