/*
 * Keeps the signed-in user's base info and VIP status in memory and publishes changes through two
 * subjects. startLoginStateListener watches login state: CONNECTED triggers queryPersonInfo, while
 * logout, failed or cancelled login and kick-out clear the cached info and vipState. Each person
 * info result is cached and emitted, and it may schedule another query just after VIP expiry on
 * the main-looper handler. While logged in, the result is also compared with vipState to detect a
 * VIP change. stopQueries cancels the pending re-query and disposes both use cases; it leaves the
 * cached values as they are.
 */
package com.brilano.book.core.personal

import android.os.Handler
import com.brilano.book.config.BasicConfig
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.usecase.LoginStateUseCase
import tv.belreria.auth.usecase.LoginStateUseCase.LoginState
import tv.belreria.auth.usecase.LoginStateUseCase.LoginStateType

object PersonalInfoManager {

    // 订阅VIP状态
    var vipState: Boolean? = null
    /**
     * Emits only when the VIP flag differs from the stored vipState. The first result after
     * startup or a logout only sets vipState as the baseline and emits nothing.
     */
    @JvmStatic
    val vipStateSubject = PublishSubject.create<Boolean>()


    /**
     * Emits every result, even when it is the same as the previous one.
     */
    val personInfoSubject = PublishSubject.create<PersonBaseInfoEntity>()
    /**
     * Null until the first result arrives and again after a logout-type state.
     */
    var personInfo:PersonBaseInfoEntity? = null

    private var loginStateUseCase: LoginStateUseCase? = null
    private var personInfoQuery: PersonBaseInfoUseCase? = null
    /**
     * Bound to the main looper, so the scheduled re-query runs on the main thread. BasicConfig's
     * context must be ready when this object is first touched.
     */
    private val handler = Handler(BasicConfig.getInstance().context.mainLooper)

    fun startLoginStateListener() {
        KLog.info("PersonalCaseUtil", "start")
        loginStateUseCase = LoginStateUseCase()
        loginStateUseCase?.execute(LoginStateObserver(), null)
    }

    @JvmStatic
    fun queryPersonInfo() {
        KLog.debug("PersonalCaseUtil", "queryPersonInfo")
        // Each call disposes the previous use case before replacing it, so stopQueries covers the
        // running one.
        personInfoQuery?.dispose()
        // The previous query's observer is disposed first, so only the newest result is handled.
        personInfoQuery = PersonBaseInfoUseCase()
        personInfoQuery?.execute(PersonInfoObserver(), null)
    }

    /**
     * A single shared instance lets removeCallbacks cancel a pending re-query.
     */
    private val AutoQueryRunnable = Runnable { queryPersonInfo() }

    private fun checkAutoQuery(vipTime: Long) {
        // vipTime is compared in seconds.
        val currentTime = System.currentTimeMillis() / 1000
        val inT: Long = vipTime - currentTime
        KLog.info("PersonalCaseUtil", "checkAutoQuery  inTime=$inT")
        // Example: expiry 600 s ahead posts a query after 602000 ms, 2 s past expiry. Expiry
        // already passed or at least 7200 s ahead schedules nothing and leaves any earlier pending
        // post in place.
        if (inT in 1..7199) { // 2 hours
            // Keeps at most one pending re-query.
            handler.removeCallbacks(AutoQueryRunnable)
            handler.postDelayed(AutoQueryRunnable, inT * 1000 + 2000)
        }
    }

    // 是否是VIP
    fun isVip(): Boolean {
        // False while no info is cached.
        val info = personInfo ?: return false
        return info.nIsVIP == 1
    }

    fun getVipExpireTime(): Long {
        // 0 while no info is cached.
        return personInfo?.nVIPExpireTime ?: 0
    }

    fun stopQueries() {
        handler.removeCallbacks(AutoQueryRunnable)
        loginStateUseCase?.dispose()
        personInfoQuery?.dispose()
    }

    class PersonInfoObserver : DisposableObserver<PersonBaseInfoEntity>() {

        override fun onNext(t: PersonBaseInfoEntity) {
            handlePersonInfo(t)
        }

        /**
         * Caches and emits the result before any null check. A null value stops before scheduling
         * or the VIP comparison.
         */
        fun handlePersonInfo(t: PersonBaseInfoEntity? ){
            KLog.debug("PersonalCaseUtil", "queryPersonInfo t = $t")
            personInfo = t
            personInfoSubject.onNext(t)
            if (t == null) return
            checkAutoQuery(t.nVIPExpireTime)
            // vipState is only tracked while a user is logged in.
            if (AuthService.isUserLoggedIn) {
                val isVIP = t.nIsVIP == 1
                val curVIP = vipState ?: isVIP
                if (curVIP != isVIP) {
                    vipStateSubject.onNext(isVIP)
                }
                vipState = isVIP
            }
        }

        /**
         * Failures are only logged; the cached info stays as it was.
         */
        override fun onError(e: Throwable?) {
            KLog.error("PersonalCaseUtil", "queryPersonInfo ", e)
        }

        override fun onComplete() {
        }
    }

    class LoginStateObserver : DisposableObserver<LoginState>() {

        override fun onNext(t: LoginState) {
            handleLoginState(t)
        }

        override fun onComplete() {
            KLog.info("PersonalCaseUtil", "onComplete")
        }

        /**
         * States other than those listed below are ignored.
         */
        fun handleLoginState(t: LoginState?) {
            KLog.debug("PersonalCaseUtil", "init t = ${t?.state}")
            if (null == t) {
                return
            }
            when (t.state) {
                LoginStateType.CONNECTED -> {
                    queryPersonInfo()
                }

                LoginStateType.LOGOUT,  LoginStateType.LOGIN_FAILED,  LoginStateType.LOGIN_CANCEL,LoginStateType.KICK_OUT -> {
                    personInfo = null
                    // Clearing this makes the next result after login a fresh baseline.
                    vipState = null
                }

                else -> {

                }
            }
        }
        override fun onError(e: Throwable?) {
            KLog.error("PersonalCaseUtil", "onError", e)
        }
    }

}
