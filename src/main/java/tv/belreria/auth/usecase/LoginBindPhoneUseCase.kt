/*
 * Wraps the auth API's two phone-binding steps as a one-shot observable that runs on the login
 * executor and delivers on the UI thread. The two steps are requesting an SMS verification code
 * and binding a phone with a code. buildObservable registers a shared auth listener and a Sly
 * subscription, and inside Observable.create it stores the emitter and type in fields that the
 * callbacks read. Each reply emits one BindPhoneResp and then completes. Since emitter and
 * bindType are instance fields, overlapping subscriptions on one instance overwrite them, and
 * replies go to the latest one.
 */
package tv.belreria.auth.usecase

import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import tv.athena.annotation.ProguardKeepClass
import tv.athena.auth.api.AccountInfo
import tv.athena.auth.api.AuthApi
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.IAuthListener
import tv.athena.auth.api.IBindCallback
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog

class LoginBindPhoneUseCase : UseCase<LoginBindPhoneUseCase.BindPhoneResp, LoginBindPhoneUseCase.BindPhoneParam>(ThreadExecutor.LOGIN, PostThread.UIThread) {

    /**
     * Null until a subscription starts, so a callback arriving before then is dropped by the safe
     * calls.
     */
    private var emitter: ObservableEmitter<BindPhoneResp>? = null

    /**
     * Copied from the params on each subscription so every response reports which step it answers.
     */
    private var bindType: BindPhoneType = BindPhoneType.GET_SMS

    private val listener = object : IAuthListener {
        override fun onLoginSuccess(info: AccountInfo) {
        }

        override fun onLoginFailed(result: AuthFailResult) {
        }

        // Only the GET_SMS path reaches this listener; a code of 0 means success and any other
        // code is a failure, and each branch completes after one item.
        override fun onRequestVerificationCodeRes(result: AuthFailResult) {
            KLog.debug("zhangsan", result.toString())
            if (result.code == 0) {
                emitter?.onNext(BindPhoneResp(bindType, true, result.message))
                emitter?.onComplete()
            } else {
                emitter?.onNext(BindPhoneResp(bindType, false, "获取短信验证码成功"))
                emitter?.onComplete()
            }
        }

        override fun onLoginCancel() {
        }

        override fun onLoginInterceptor(account: AccountInfo) {
        }

    }

    override fun buildObservable(params: BindPhoneParam): Observable<BindPhoneResp> {
        // Registration happens when the observable is built, not when it is subscribed; doFinally
        // releases both.
        AuthApi.addAuthListener(listener, true)
        Sly.subscribe(this)
        // This block runs once per subscription.
        return Observable.create<BindPhoneResp> {
            emitter = it
            bindType = params.type

            // 86: country calling code
            when (bindType) {
                BindPhoneType.GET_SMS -> {
                    AuthApi.requestVerificationCode(86, params.phone)
                }
                BindPhoneType.BIND_PHONE -> {
                    // Binding reports through its own callback rather than the shared listener.
                    AuthApi.bindPhone(86, params.phone, params.code, object : IBindCallback {
                        override fun onBindFailed(result: AuthFailResult) {
                            KLog.debug("zhangsan", result.toString())
                            emitter?.onNext(BindPhoneResp(bindType, false, result.message))
                            emitter?.onComplete()
                        }

                        override fun onBindSuccess() {
                            emitter?.onNext(BindPhoneResp(bindType, true, "绑定手机号成功"))
                            emitter?.onComplete()
                        }
                    })
                }
            }
        }.doFinally {
            // Runs on completion, error or disposal, so both registrations are released
            // whether or not a reply arrives.
            AuthApi.removeAuthListener(listener)
            Sly.unSubscribe(this)
        }

    }

    //|||||||||||||||||||||||||||||| entity ||||||||||||||||||||||||||||||||||||||||||||||||||||
    @ProguardKeepClass
    enum class BindPhoneType {
        /**
         * Selects which AuthApi call buildObservable makes.
         */
        GET_SMS, BIND_PHONE
    }

    @ProguardKeepClass
    data class BindPhoneParam(var type: BindPhoneType, var phone: String = "", var code: String = "")

    @ProguardKeepClass
    data class BindPhoneResp(var type: BindPhoneType, var isSuccess: Boolean = false, var msg: String?)

    //|||||||||||||||||||||||||||||| entity |||||||||||||||||||||||||||||||||||||||||||||||||||||

    companion object
}
