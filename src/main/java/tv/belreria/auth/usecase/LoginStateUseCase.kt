package tv.belreria.auth.usecase

import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ProguardKeepClass
import tv.athena.auth.api.AuthState
import tv.athena.core.sly.SlyMessage
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/**
 * Exposes login state as a stream; the subject is per instance, so each subscriber first gets the
 * latest state, then later changes.
 */
class LoginStateUseCase
    : UseCase<LoginStateUseCase.LoginState, Any?>(ThreadExecutor.LOGIN, PostThread.UIThread) {
    private val stateSubject: BehaviorSubject<LoginState> = BehaviorSubject.create()
    override fun buildUseCaseObservable(param: Any?): Observable<LoginState> {
        // register this instance for its @MessageBinding handlers
        tv.athena.core.sly.Sly.subscribe(this)
        // A cached uid of 0 yields NO_LOGIN; a non-zero uid is CONNECTED only when the state
        // equals AuthState.SUCCESS, otherwise DISCONNECTED.
        val uid = AuthService.loadCachedVirtualUid()
        val state = tv.athena.auth.api.c.f()
        KLog.info("LoginStateUseCase", "buildUseCaseObservable uid =${uid},state=${state}")
        if (uid != 0L) {
            if (state == AuthState.SUCCESS) {
                stateSubject.onNext(LoginState(uid, false, LoginStateType.CONNECTED))
            } else {
                stateSubject.onNext(LoginState(uid, false, LoginStateType.DISCONNECTED))
            }
        } else {
            stateSubject.onNext(LoginState(uid, state = LoginStateType.NO_LOGIN))
        }
        // Data-class equality drives distinctUntilChanged, so a repeated uid, flag and state
        // triple is emitted once.
        return stateSubject.distinctUntilChanged().doOnDispose {
            // unregister once the subscriber goes away
            tv.athena.core.sly.Sly.unSubscribe(this)
        }
    }

    //登录成功回调
    @MessageBinding
    fun loginSuccess(event: tv.athena.auth.api.a.b) {
        val uid = AuthService.loadCachedVirtualUid()
        KLog.info("LoginStateUseCase", "ConnectedEvent uid=${uid},userId=${event.a()}")
        // Events for a uid other than the cached one are ignored.
        if (event.a() == uid)
            stateSubject.onNext(LoginState(event.a(), false, LoginStateType.CONNECTED))
    }


    @MessageBinding
    fun loginEvent(event: LoginEvent) {
        KLog.info("LoginStateUseCase", "LoginEvent userId=${event.uid},state=${event.state}")
        // Passed through without any uid check, so a null uid reaches subscribers.
        stateSubject.onNext(LoginState(event.uid, event.isNewUser, event.state))
    }


    @MessageBinding
    fun logout(event: tv.athena.auth.api.a.c) {
        val uid = AuthService.loadCachedVirtualUid()
        val current = tv.athena.auth.api.c.c()
        val lastLogin = tv.athena.auth.api.c.e()
        val lastLogout = tv.athena.auth.api.c.d()

        // prefer the last logged-in uid, else fall back to the last logged-out one
        val logoutUid = if (lastLogin.a() > 0) lastLogin.a() else lastLogout.a()


        KLog.info("LoginStateUseCase", "LogoutEvent this:$this")
        KLog.info("LoginStateUseCase", "LogoutEvent uid=$uid,current=${current.a()},lastLogout=${lastLogout.a()},lastLogin=${lastLogin.a()},")
        // Unlike success and kick-out, logout always emits, whatever the cached uid.
        stateSubject.onNext(LoginState(logoutUid, false, LoginStateType.LOGOUT))
    }


    @MessageBinding
    fun kickout(event: tv.athena.auth.api.a.a_2) {
        val uid = AuthService.loadCachedVirtualUid()
        KLog.info("LoginStateUseCase", "KickOutEvent uid=${uid},userId=${event.a()},msg=${event.b()}")
        if (event.a() == uid)
            stateSubject.onNext(LoginState(event.a(), false, LoginStateType.KICK_OUT))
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
