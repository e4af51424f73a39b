/*
 * Runs SMS code requests, phone-code login and third-party login through AuthApi, and turns the
 * callbacks into a LoginResp emitted on an Observable. buildObservable registers authListener with
 * AuthApi and subscribes to Sly. On subscription it stores the emitter and loginType, registers
 * loginListener with LoginRepos and starts the request named by LoginParam.type. AuthApi callbacks
 * land in the handle methods, which post a Sly LoginEvent or emit and complete. The interceptor
 * callback stores account and either finishes at once through processLogin or hands off to
 * LoginRepos, whose verdict comes back through loginListener. toErrorMessage turns a finished
 * response into the text shown to the user.
 */
package tv.belreria.auth.usecase

import android.text.TextUtils
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.DefaultObserver
import com.brilano.book.repository.observer.UseCase
import com.brilano.book.statis.HiidoReporter2
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.annotation.ProguardKeepClass
import tv.athena.auth.api.AccountInfo
import tv.athena.auth.api.AuthApi
import tv.athena.auth.api.AuthFailResult
import tv.athena.auth.api.AuthModel
import tv.athena.auth.api.IAuthListener
import tv.athena.core.sly.Sly
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.belreria.auth.repos.LoginRepos
import tv.belreria.auth.service.AuthService
import tv.belreria.auth.service.LoginService
import tv.belreria.auth.ui.component.OneKeyLoginRepository

/**
 * The constructor passes ThreadExecutor.LOGIN and PostThread.UIThread to UseCase, which selects
 * the executor and the thread the result is posted on.
 */
class LoginUseCase : UseCase<LoginUseCase.LoginResp, LoginUseCase.LoginParam>(ThreadExecutor.LOGIN, PostThread.UIThread) {

    companion object {
        private const val TAG = "LoginUseCase"

        /**
         * These codes are matched against LoginResp.code in toErrorMessage;
         * THIRD_PARTY_CANCEL_CODE is also produced here by handleLoginCancel.
         */
        private const val THIRD_PARTY_CANCEL_CODE = 900011
        private const val THIRD_PARTY_NOT_INSTALL_CODE = 1200001
        private const val THIRD_PARTY_SDK_ERROR_CODE = 1100000
        private const val THIRD_PARTY_LOGIN_FAILED_CODE = 900010
        private const val VERIFY_CODE_ERROR = 400011
        private const val VERIFY_CODE_TIME_OUT = 400012
        private const val TEMP_FORBIDDEN_CODE = 400005

        /**
         * Both cancel messages hold the same text, so the two cancel cases can only be told apart
         * by their code.
         */
        private const val THIRD_PARTY_CANCEL_MSG = "LoginCancel"
        private const val LOGIN_CANCEL_MSG = "LoginCancel"
        private const val LOGIN_SUCCESS_MSG = "LoginSuccess"
    }

    @ProguardKeepClass
    enum class LoginUseCaseType {
        GET_SMS,
        LOGIN_BY_PHONE,
        LOGIN_BY_THIRD_PARTY,
        NONE
    }

    @ProguardKeepClass
    data class LoginResp(var code: Int = FAILED, var message: String = "") {

        companion object {
            const val FAILED = -1
            const val SUCCESS = 0
        }

        /**
         * Only code 0 counts as success; any other code, including the FAILED default of -1, is a
         * failure.
         */
        val isSuccess: Boolean
            get() {
                return code == SUCCESS
            }

        override fun toString(): String {
            return "LoginResp(code=$code, message='$message')"
        }
    }

    @ProguardKeepClass
    data class LoginParam(
            var activity: AeFragmentActivity? = null,
            var phone: String = "",
            var smsCode: String = "",
            var product: ThirdPartyProduct = ThirdPartyProduct.NONE,
            var type: LoginUseCaseType = LoginUseCaseType.LOGIN_BY_PHONE
    )

    /**
     * Set inside subscribe and read by every handler through safe calls, so a callback that
     * arrives while it is null emits nothing.
     */
    private var emitter: ObservableEmitter<LoginResp>? = null
    /**
     * Holds the intercepted account until the LoginRepos verdict arrives; cancel, failure and each
     * new buildObservable clear it.
     */
    private var account: AccountInfo? = null
    private var tokenUseCase: TokenUseCase = TokenUseCase()
    /**
     * Read only by handleLoginCancel, to choose between the third-party cancel code and the
     * generic cancel reply.
     */
    private var loginType: LoginUseCaseType = LoginUseCaseType.NONE

    /**
     * A verdict that arrives after account was cleared does nothing; otherwise it drives
     * processLogin with an empty message.
     */
    private val loginListener = object : LoginRepos.LoginListener {
        override fun onCallBack(flag: Boolean) {
            KLog.info(TAG, "flag=$flag,loginTempAccount=$account")
            account?.let {
                processLogin(it, flag, "")
            }
        }
    }

    private val authListener = object : IAuthListener {
        override fun onLoginCancel() = handleLoginCancel()

        override fun onLoginFailed(result: AuthFailResult) = handleLoginFailed(result)

        override fun onLoginInterceptor(account: AccountInfo) = handleLoginInterceptor(account)

        override fun onLoginSuccess(info: AccountInfo) = handleLoginSuccess(info)

        override fun onRequestVerificationCodeRes(result: AuthFailResult) = handleVerificationCodeResult(result)
    }

    /**
     * 取消登录
     */
    private fun handleLoginCancel() {
        KLog.info(TAG, "onLoginCancel")
        // Clearing account first turns a later loginListener verdict into a no-op.
        account = null
        Sly.post(LoginStateUseCase.LoginEvent(state = LoginStateUseCase.LoginStateType.LOGIN_CANCEL))
        // A third-party cancel emits 900011, which toErrorMessage turns into the third-party
        // cancel text; any other cancel emits code -1 with the cancel message.
        if (LoginUseCaseType.LOGIN_BY_THIRD_PARTY == loginType) {

            emitter?.onNext(LoginResp(THIRD_PARTY_CANCEL_CODE, THIRD_PARTY_CANCEL_MSG))
        } else {

            emitter?.onNext(LoginResp(message = LOGIN_CANCEL_MSG))
        }
        emitter?.onComplete()
    }

    /**
     * 登录失败
     * @param result
     */
    private fun handleLoginFailed(result: AuthFailResult) {
        KLog.info(TAG, "onLoginFailed result=$result")
        account = null
        Sly.post(LoginStateUseCase.LoginEvent(state = LoginStateUseCase.LoginStateType.LOGIN_FAILED))
        // The AuthFailResult code passes through unchanged, so toErrorMessage can match codes such
        // as VERIFY_CODE_ERROR or TEMP_FORBIDDEN_CODE.
        emitter?.onNext(LoginResp(result.code, result.message))
        emitter?.onComplete()
    }

    /**
     * 登录拦截
     * @param account
     */
    private fun handleLoginInterceptor(account: AccountInfo) {
        KLog.info(TAG, "onLoginInterceptor account=$account")
        this.account = account
        var loginInterceptors = LoginRepos.loginInterceptorCount
        KLog.info(TAG, "loginInterceptors size=$loginInterceptors")
        // With no interceptors registered, the login goes on at once through the success path.
        // Otherwise LoginRepos receives the uid and new-user flag and answers later through
        // loginListener.
        if (loginInterceptors <= 0) {
            processLogin(account, true, "success")
        } else {
            LoginRepos.interceptLogin(account.uid, account.isNewUser)
        }
    }

    /**
     * 登录成功
     * @param account
     */
    private fun handleLoginSuccess(account: AccountInfo) {
        KLog.info(TAG, "onLoginSuccess account=$account")
        // The reporter id and AuthService.isNewUser are set before the LoginEvent is posted, so
        // Sly subscribers see the values that are already updated.
        HiidoReporter2.setAppId(account.uid)
        AuthService.isNewUser = account.isNewUser
        Sly.post(LoginStateUseCase.LoginEvent(account.uid, account.isNewUser, LoginStateUseCase.LoginStateType.LOGIN_SUCCESS))
        emitter?.onNext(LoginResp(LoginResp.SUCCESS, LOGIN_SUCCESS_MSG))
        emitter?.onComplete()
    }

    /**
     * 获取验证码的回调
     * @param result
     */
    private fun handleVerificationCodeResult(result: AuthFailResult) {
        KLog.info(TAG, "onRequestVerificationCodeRes result=$result")
        // Code 0 becomes LoginResp.SUCCESS, which is also 0, so both branches emit the result's
        // own code and message and then complete.
        if (result.code == 0) {
            emitter?.onNext(LoginResp(LoginResp.SUCCESS, result.message))
            emitter?.onComplete()
        } else {
            emitter?.onNext(LoginResp(result.code, result.message))
            emitter?.onComplete()
        }
    }

    /**
     * Emits nothing on the emitter; it only pushes the intercepted login forward or reports it as
     * failed to AuthApi.
     */
    private fun processLogin(account: AccountInfo, isSuccess: Boolean, msg: String?) {
        KLog.info(TAG, "processLogin isSuccess=" + isSuccess + ",account is : " + account + ",  msg:" + msg)
        if (isSuccess) {
            // A blank nickname falls back to the uid as text, so uid 12345 with nickname " " is
            // synced as "12345".
            var nick = if (account.nickname.isBlank()) {
                account.uid.toString()
            } else {
                account.nickname
            }
            AuthApi.syncDBUserProfile(account.uid, nick, account.headUrl.toString(), account.isNewUser)
            // After the profile sync, the auth info is saved, a token fetch runs with a
            // DefaultObserver, and the virtual uid is synced.
            AuthService.saveAccount(AuthModel.getAuthInfo())
            tokenUseCase.execute(DefaultObserver(), account.uid)
            LoginService.syncVirtualUid()
        } else {
            // A null msg is sent as "failed"; loginListener passes "", which is sent as it is.
            AuthApi.notifyLoginFailed(account.uid, 1, msg ?: "failed")
        }
    }

    /**
     * Listener removal sits in doFinally, so completion, the onError path and disposal all run it.
     */
    override fun buildObservable(params: LoginParam?): Observable<LoginResp> {
        //必须进行初始化，上次留下的结果需要清理
        account = null
        // authListener and the Sly subscription are made when the Observable is built, while
        // loginListener is added only on subscription; doFinally removes all three.
        AuthApi.addAuthListener(authListener, true)
        Sly.subscribe(this)
        var observable = Observable.create(ObservableOnSubscribe<LoginResp> {
            emitter = it
            // Null params give NONE and match none of the branches below.
            loginType = params?.type ?: LoginUseCaseType.NONE
            LoginRepos.addLoginListener(loginListener)
            if (LoginUseCaseType.GET_SMS == params?.type) {
                // TextUtils.isEmpty only rejects null or empty text, so a phone made only of
                // spaces is still sent.
                if (!TextUtils.isEmpty(params.phone)) {
                    //获取验证码
                    AuthApi.requestVerificationCode(86, params.phone)
                } else {
                    emitter?.onNext(LoginResp(message = "phone is null"))
                    emitter?.onComplete()
                }
            } else if (LoginUseCaseType.LOGIN_BY_PHONE == params?.type) {
                if (!TextUtils.isEmpty(params.phone) && !TextUtils.isEmpty(params.smsCode)) {
                    //手机号短信登录
                    AuthApi.loginWithVerificationCode(86, params.phone, params.smsCode)
                } else {
                    // Phone is checked first, so when both phone and smsCode are empty the message
                    // names the phone.
                    emitter?.onNext(LoginResp(LoginResp.FAILED, if (TextUtils.isEmpty(params.phone)) "phone is null" else "smsCode is null"))
                    emitter?.onComplete()
                }
            } else if (LoginUseCaseType.LOGIN_BY_THIRD_PARTY == params?.type) {
                // A product of NONE is rejected before activity is looked at.
                if (params.product != ThirdPartyProduct.NONE) {
                    params.activity?.let { activity ->
                        if (params.product === ThirdPartyProduct.MOBILE_CMCC || params.product === ThirdPartyProduct.MOBILE_CTCC) {
                            OneKeyLoginRepository.initAll()
                        }
                        try {
                            AuthApi.loginThirdParty(activity, params.product)
                        } catch (e: Exception) {
                            // In RxJava, onError on a disposed emitter goes to
                            // RxJavaPlugins.onError, so the error is delivered only while the
                            // subscriber is still attached.
                            if (emitter != null && !emitter!!.isDisposed) {
                                emitter?.onError(Exception("loginThirdParty error=" + e.message))
                            }
                        }
                    }
                } else {
                    emitter?.onNext(LoginResp(message = "ThirdPartyProduct is null"))
                    emitter?.onComplete()
                }
            }

        }).doFinally {
            KLog.info(TAG, "observable.doFinally")
            LoginRepos.removeLoginListener(loginListener)
            AuthApi.removeAuthListener(authListener)
            Sly.unSubscribe(this)
        }
        return observable
    }

    /**
     * Always returns a non-null string. Success is checked first, then the codes in order, and any
     * unknown code gets the generic retry text. loginParam matters only for the not-installed
     * code: code 1200001 with product QQ gives the QQ-not-installed text.
     */
    fun toErrorMessage(loginParam: LoginParam, resp: LoginResp): String? {
        var result: String
        result = if (resp.isSuccess) {
            "登录成功"
        } else {
            when {
                resp.code == THIRD_PARTY_CANCEL_CODE -> {

                    "取消第三方登录"
                }
                resp.code == THIRD_PARTY_NOT_INSTALL_CODE -> {
                    when (loginParam.product) {
                        ThirdPartyProduct.WECHAT -> {
                            "当前手机未安装微信，请更换其他方式登录"
                        }
                        ThirdPartyProduct.QQ -> {
                            "当前手机未安装QQ，请更换其他方式登录"
                        }
                        else -> {
                            "当前手机未安装该应用，请更换其他方式登录"
                        }
                    }
                }
                resp.code == THIRD_PARTY_SDK_ERROR_CODE -> {
                    "第三方sdk报错"
                }
                resp.code == THIRD_PARTY_LOGIN_FAILED_CODE -> {
                    "第三方登录失败，请稍后重试"
                }
                resp.code == VERIFY_CODE_ERROR -> {
                    "请输入正确的验证码"
                }
                resp.code == VERIFY_CODE_TIME_OUT -> {
                    "验证码已过期"
                }
                resp.code == TEMP_FORBIDDEN_CODE -> {
                    "登录失败。临时拒绝登录，请稍后重试"
                }
                else -> {
                    "登录失败，请稍后重试"
                }
            }
        }
        return result
    }
}
