/*
 * Drives the reader login screen: it checks phone and SMS input, builds a LoginParam for each
 * request, and passes it to one LoginUseCase. Responses come back through an observer created for
 * each request. That observer reads the latest loginParam to build error text and to branch
 * third-party results by product. One-key login first reads the carrier from AuthnHelper and runs
 * that carrier's pre-check, and starts the login only if the check emits true. A successful SMS
 * request starts a countdown whose subscription also gates the send button; onCreate must run
 * before any request because it creates the use case, and onDestroy disposes both.
 */
package tv.belreria.auth.ui.presenter

import android.os.Bundle
import android.text.TextUtils
import com.cmic.sso.sdk.auth.AuthnHelper
import com.brilano.book.config.BasicConfig
import com.brilano.book.mvp.presenter.LifecyclePresenter
import com.brilano.book.mvp.presenter.MvpPresenterEvent.DESTROY
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.ui.widget.ToastUtils
import com.brilano.book.utils.DisposableUtils
import com.brilano.book.utils.StringUtils
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import tv.athena.klog.api.KLog
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyProduct.MOBILE_CMCC
import tv.athena.thirdparty.api.ThirdPartyProduct.MOBILE_CTCC
import tv.athena.thirdparty.api.ThirdPartyProduct.WECHAT
import tv.athena.thirdparty.impl.cmcc.CMCCLogin
import tv.athena.thirdparty.impl.ctcc.CTCCLogin
import tv.athena.util.toast.ToastUtil
import tv.belreria.auth.ui.component.ReaderLoginActivity
import tv.belreria.auth.usecase.LoginUseCase
import tv.belreria.auth.usecase.LoginUseCase.LoginParam
import tv.belreria.auth.usecase.LoginUseCase.LoginResp
import tv.belreria.auth.usecase.LoginUseCase.LoginUseCaseType
import tv.belreria.auth.usecase.LoginUseCase.LoginUseCaseType.LOGIN_BY_THIRD_PARTY

/**
 * Every call on the inherited view uses a safe call, so results that arrive after the view is gone
 * are dropped instead of crashing.
 */
class ReaderLoginPresenter : LifecyclePresenter<ReaderLoginActivity>() {

    /**
     * Parameters of the most recent request, overwritten by every request method; a response
     * arriving after a newer request is read with the newer parameters and product.
     */
    private var loginParam: LoginParam? = null

    /**
     * Created in onCreate; calling any request method before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginUseCase: LoginUseCase

    /**
     * Subscription of the running SMS countdown; null or disposed means no countdown is active,
     * which setBtnSendSmsEnable treats as allowing the send button.
     */
    private var countDownDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginUseCase = LoginUseCase()
        // Gives the use case a transformer that ends at the DESTROY event, so its requests follow
        // this presenter's lifecycle.
        loginUseCase.setLifecycle(untilEvent(DESTROY))
    }

    /**
     * The type is captured when the request is made and decides how onNext reacts, while the
     * third-party product is read from loginParam only when the response arrives.
     */
    private fun createLoginObserver(type: LoginUseCaseType?): DisposableObserver<LoginResp?> {
        return object : DisposableObserver<LoginResp?>() {
            override fun onNext(resp: LoginResp?) {
                // 请求结束，关闭加载框
                view?.dismissLoading()

                KLog.info(TAG, "onNext result=$resp")
                when(type) {
                    LoginUseCaseType.GET_SMS -> { // 获取短信验证码
                        // Only a non-null failing response shows an error; a null response takes
                        // the success path and starts the countdown.
                        if (resp != null && !resp.isSuccess) {
                            // The text chosen depends only on whether the code equals 400010.
                            ToastUtil.show(if (resp.code == 400010) "" else "")
                        } else {
                            countDownToGetSms()
                            view?.focusSmsInput()
                            ToastUtil.show("验证码已发送，请查收")
                        }
                    }
                    LoginUseCaseType.LOGIN_BY_PHONE -> { // 手机号登录
                        if (resp != null && !resp.isSuccess) {
                            // The use case builds the error text from the request parameters and
                            // the response.
                            ToastUtil.show(loginParam?.let { loginUseCase.toErrorMessage(it, resp) } ?: "")
                        } else {
                            KLog.info(TAG, "")
                            view?.finish()
                        }
                    }
                    LoginUseCaseType.LOGIN_BY_THIRD_PARTY -> { // 登录/一键登录
                        // WeChat results are handled inline, the two carrier products go to their
                        // own handlers, and any other product is ignored.
                        when (loginParam?.product) {
                            WECHAT -> {
                                if (resp != null && !resp.isSuccess) {
                                    ToastUtil.show(loginParam?.let { loginUseCase.toErrorMessage(it, resp) } ?: "")
                                } else {
                                    KLog.info(TAG, "")
                                    view?.finish()
                                }
                            }
                            MOBILE_CMCC -> handleCmccResult(resp)

                            MOBILE_CTCC -> handleCtccResult(resp)

                            else -> {

                            }
                        }
                    }
                    else -> {

                    }
                }
            }

            /**
             * A failed request only closes the loading dialog and logs; no toast is shown and the
             * screen stays open.
             */
            override fun onError(e: Throwable?) {
                // 请求结束，关闭加载框
                view?.dismissLoading()
                KLog.error(TAG, "onError Throwable=" + e?.message)
            }

            override fun onComplete() {
                KLog.debug(TAG, "onComplete")
            }
        }
    }

    /**
     * On success the observer starts the countdown and moves focus to the code input.
     */
    fun sendSmsCode(phone: String?) {
        KLog.info(TAG, "getPhoneSms {$phone}")
        // Rejects null or empty input only; the phone format is not checked here.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号")
            return
        }
        // isEmpty has already excluded null, so this check only lets the compiler treat phone as
        // non-null.
        if (phone != null) {
            loginParam = LoginParam(
                    activity = view,
                    phone = phone,
                    type = LoginUseCaseType.GET_SMS
            )

            val observer = createLoginObserver(loginParam?.type)
            loginUseCase.execute(observer, loginParam!!)
        }
    }


    /**
     * Null arguments become empty strings, which the empty checks below reject; format rules are
     * checked separately by verifyInputCanLogin.
     */
    fun loginPhone(phone: String?, verifyCode: String?) {
        KLog.info(TAG, "loginPhone {$phone,***}")
        val finalPhone: String = phone ?: ""
        val finalVerifyCode: String = verifyCode ?: ""
        if (TextUtils.isEmpty(finalPhone)) {
            ToastUtil.show("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(finalVerifyCode)) {
            ToastUtil.show("")
            return
        }
        loginParam = LoginParam(
                activity = view,
                phone = finalPhone,
                smsCode = finalVerifyCode,
                type = LoginUseCaseType.LOGIN_BY_PHONE
        )
        loginUseCase.execute(createLoginObserver(loginParam?.type), loginParam!!)
    }

    /**
     * 发起微信登录
     */
    fun loginByWechat() {
        loginParam = LoginParam(
                activity = view,
                product = WECHAT,
                type = LOGIN_BY_THIRD_PARTY
        )
        loginUseCase.execute(createLoginObserver(loginParam?.type), loginParam!!)
        // Of the direct request methods, only this one opens the loading dialog; the observer
        // closes it in onNext or onError.
        view?.showLoading()
    }

    /**
     * 验证手机号和验证码是否合法可发起登录
     */
    fun verifyInputCanLogin(phone: String?, verifyCode: String?): Boolean {
        KLog.info(TAG, "verifyInputCanLogin {$phone,***}")
        // Both the phone and the code must pass their StringUtils format checks.
        return StringUtils.isPhoneNumber(phone) && StringUtils.isVerifyCode(verifyCode)
    }

    /**
     * 触发控制发送短信按钮状态切换
     */
    fun setBtnSendSmsEnable(flag: Boolean) {
        // The countdown counts as stopped when it never started or its subscription is disposed,
        // which includes finishing on its own.
        val isStop = null == countDownDisposable || countDownDisposable?.isDisposed == true
        // Example: flag true with 30 seconds left gives false; once the countdown completes, the
        // same flag gives true.
        val isEnabled = isStop && flag
        KLog.info(TAG, "setBtnSendSmsEnable isStop=$isStop,flag=$flag")

        view?.setGetSmsEnabled(isEnabled)
    }

    /**
     * 60s倒计时
     *
     */
    private fun countDownToGetSms() {
        // Cancels any earlier countdown first, so two intervals never update the view at once.
        DisposableUtils.dispose(countDownDisposable)
        // Emits 0 to 59 one second apart starting at once, so the view shows 60 down to 1, then
        // the completion action re-enables the button.
        countDownDisposable = Flowable.intervalRange(0, SMS_DEFAULT_COUNT_DOWN, 0, SMS_DEFAULT_DELAY, TimeUnit.SECONDS)
                .subscribeOn(ThreadExecutor.IO.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    val count = SMS_DEFAULT_COUNT_DOWN - result
                    KLog.info(TAG, "countDownToGetSms count =$count")
                    view?.updateCountdown(count)
                }, CountDownErrorConsumer.instance, Action {
                    KLog.info(TAG, "countDownToGetSms count end")
                    view?.updateCountdown(enabled = true)
                })
    }

    /**
     * 按运营商检查一键登录
     */

    fun loginByOneKey() {
        // Only operator type "1" (CMCC) and "3" (CTCC) go on to a pre-check; other values only
        // log, and nothing runs when the network type cannot be read.
        withNetworkType { operatorType, _ ->
            when(operatorType) {
                "1" -> {
                    checkOneKeyCanLoginProduct(MOBILE_CMCC)
                }
                "2" -> {
                    // 暂不支持联通
                    KLog.info(TAG, "暂时不支持联通")
                }
                "3" -> {
                    checkOneKeyCanLoginProduct(MOBILE_CTCC)
                }
                else -> {
                    KLog.info(TAG, "暂时不支持其他运营商")
                }
            }
        }
    }


    private fun checkOneKeyCanLoginProduct(product: ThirdPartyProduct) {
        // Both callbacks of the check below close this loading dialog.
        view?.showLoading("")
        val observable: Observable<Boolean>
        when(product) {
            // Each carrier check emits whether one-key login may continue; an unknown product
            // emits false, so no login starts.
            MOBILE_CMCC -> observable = CMCCLogin.preLogin().subscribeOn(Schedulers.io())
            MOBILE_CTCC -> observable = CTCCLogin.canLogin().subscribeOn(AndroidSchedulers.mainThread())
            else -> {
                observable = Observable.just(false)
            }
        }

        // Stops at DESTROY and delivers on the main thread, because both callbacks touch the view.
        observable.compose(untilEvent(DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { isOk ->
                    view?.dismissLoading()
                    // A false result only closes the dialog and shows no message.
                    if (isOk) {
                        loginWithProduct(product)
                    }
                },
                        Consumer { error ->
                            view?.dismissLoading()
                            KLog.info(TAG, "checkOneKeyCanLogin error=" + error.message)
                        })
    }

    /**
     * Only the two carrier products start a login; any other product is ignored.
     */
    private fun loginWithProduct(product: ThirdPartyProduct) {
        when (product) {
            MOBILE_CMCC, MOBILE_CTCC -> {
                loginParam = LoginParam(
                        activity = view,
                        product = product,
                        type = LOGIN_BY_THIRD_PARTY
                )
                loginUseCase.execute(createLoginObserver(loginParam?.type), loginParam!!)
            }
            else -> {

            }
        }
    }


    //移动处理结果
    private fun handleCmccResult(resp: LoginResp?) {
        // On success the screen closes, then the CMCC SDK's auth state is cleared.
        if ((resp != null && resp.isSuccess)) {
            KLog.info(TAG, "")
            view?.finish()
            CMCCLogin.clearAuth()
        } else {
            // 按错误码选择提示文案
            val errorMsg = when (resp?.code){
                1102507 -> ""
                1100022, 1100020 -> ""
                1100023 -> ""
                1100024 -> ""
                1121112, 1121113 -> ""
                else -> ""
            }
            if (!TextUtils.isEmpty(errorMsg)) ToastUtils.showBottom(errorMsg)
        }
    }

    //电信处理结果
    private fun handleCtccResult(resp: LoginResp?) {
        // On success the screen closes, then CTCCLogin.finishAuth ends the CTCC auth flow.
        if ((resp != null && resp.isSuccess)) {
            KLog.info(TAG, "")
            view?.finish()
            CTCCLogin.finishAuth()
        } else {
            // 按错误码选择提示文案
            val errorMsg = when (resp?.code){
                1108000, 1108001, 1108002, 1108003, 1108004 -> ""
                1108100, 1108200, 1108203 -> ""
                1121112,1121113 -> ""
                1148003, 1180200 -> ""
                1180201 -> ""
                1180800 -> ""
                1180801 -> ""
                else -> ""
            }
            if (!TextUtils.isEmpty(errorMsg)) ToastUtils.showBottom(errorMsg)
        }
    }


    /**
     * Passes operatorType and networkType from AuthnHelper to function; optString turns missing
     * keys into empty strings, and function is never called if the helper or its result is null.
     */
    private fun withNetworkType(function: (String?, String?) -> Unit) {
        val basicConfig = BasicConfig.getInstance()

        val helper = AuthnHelper.getInstance(basicConfig.context)
        var networkType: JSONObject? = null
        // 读取运营商类型和网络类型
        if (helper != null) {
            networkType = helper.getNetworkType(BasicConfig.getInstance().context)
        }

        KLog.info(TAG, "getNetWorkType = $networkType")
        if (networkType != null) {
            function(networkType.optString("operatorType"), networkType.optString("networkType"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the use case and the countdown so neither keeps calling into the view after
        // destruction.
        loginUseCase.dispose()
        countDownDisposable?.dispose()
    }

    /**
     * Error callback for the countdown subscription that logs the failure as an exception.
     */
    private class CountDownErrorConsumer<T> : Consumer<T> {
        override fun accept(t: T) {
            logCountDownError(t)
        }

        fun logCountDownError(t: T) {
            KLog.exception(TAG, "countDownToGetSms=", t as Throwable)
        }

        companion object {
            /**
             * Typed with Any so this one shared object can serve as the error consumer for the
             * countdown subscription.
             */
            val instance = CountDownErrorConsumer<Any>()
        }
    }

    companion object {
        // 短信发送默认倒计时
        private const val SMS_DEFAULT_COUNT_DOWN = 60L
        /**
         * Seconds between countdown ticks.
         */
        private const val SMS_DEFAULT_DELAY: Long = 1

        private const val TAG = "ReaderLoginPresenter"
    }
}
