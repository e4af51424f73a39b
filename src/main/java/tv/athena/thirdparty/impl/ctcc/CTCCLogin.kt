/*
 * Implements one-click login through the China Telecom CtAuth SDK behind the ThirdPartyLogin
 * interface. login first checks that configure has stored an AuthPageConfig in the companion.
 * processLogin then chains CTCCLoginRepos.preLogin2 into CTCCLoginRepos.openAuth and turns the
 * auth page's JSON reply into either a ThirdPartyUserInfo or a failure for the listener. The
 * single loginDisposable is disposed before each new attempt, after each outcome, and on recycle
 * or logout, which also close the SDK auth page. The auth page config and the timeout are
 * companion state shared by every instance.
 */
package tv.athena.thirdparty.impl.ctcc

import android.content.Intent
import android.net.Uri
import cn.com.chinatelecom.account.sdk.AuthPageConfig
import cn.com.chinatelecom.account.sdk.CtAuth
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo
import tv.athena.thirdparty.impl.ThirdPartyLogin

/**
 * description : 电信登录实现
 */
class CTCCLogin(private val product: ThirdPartyProduct) : ThirdPartyLogin(product) {

    /**
     * Local failure codes, reported to the listener in the same code field as codes returned by
     * the SDK; NOT_SUPPORT is the default code of CtccNotSupportEXCEPTION.
     */
    enum class CODE(val key: Int) {
        ERROR(-11111),              //发生内部错误
        NEED_INIT_UI(-11112),       //授权UI未初始化
        NOT_SUPPORT(-11113),       //不支持
    }

    /**
     * Subscription of the running pre-login plus auth chain; only one is kept, so starting a new
     * login cancels an unfinished one.
     */
    private var loginDisposable: Disposable? = null

    override fun getProduct(): ThirdPartyProduct {
        return this.product
    }

    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        // configure must have been called with a non-null config beforehand; otherwise the
        // listener gets NEED_INIT_UI (-11112) at once and no SDK call is made.
        if (authPageConfig == null) {
            listener.onTPLFailed(product, buildFailResult(CODE.NEED_INIT_UI.key, "init AuthPageConfig first"), Exception("请先初始化授权UI"))
            return
        }

        processLogin(activity, listener)
    }

    /**
     * 执行登陆
     */
    private fun processLogin(activity: AeFragmentActivity, listener: IThirdPartyListener) {
        try {
            // Cancels any earlier attempt so that its callbacks no longer reach a listener.
            disposeLogin()
            val authPageConfig = authPageConfig ?: AuthPageConfig.Builder().build()
            // Holds the pre-login result outside the chain so the success handler can fall back to
            // its accessCode.
            var loginBean = CtccLoginBean<CtccPreLoginData>()
            loginDisposable = CTCCLoginRepos.preLogin2()
                    .flatMap {
                        KLog.info(TAG, "preResult=" + it)
                        loginBean = it
                        // Only a successful pre-login opens the auth page; otherwise the chain
                        // fails with the pre-login result code and msg, which the error handler
                        // forwards unchanged.
                        if (loginBean.isSuccess()) {
                            CTCCLoginRepos.openAuth(activity, authPageConfig)
                        } else {
                            Single.error<String>(CtccNotSupportEXCEPTION(loginBean.result.toInt(), loginBean.msg))
                        }
                    }
                    .subscribe(
                            {
                                disposeLogin()
                                KLog.info(TAG, "openAuthActivity = $it")
                                // Fallback token: the accessCode from pre-login, or empty if
                                // pre-login carried no data.
                                var accessCodeData: String = loginBean.data?.accessCode ?: ""
                                val jsonObject = JSONObject(it)
                                // A result of 0 means the user authorised. If data holds an empty
                                // accessCode, takeIf yields null and the pre-login accessCode
                                // becomes the token, while authCode is always passed as the
                                // openId.
                                if (jsonObject.optInt("result") == 0) {
                                    val data = jsonObject.optString("data")
                                    val strData = JSONObject(data)
                                    val assessToken = strData.optString("accessCode").takeIf { it.isNotEmpty() }
                                    val openId = strData.optString("authCode")
                                    listener.onTPLSuccess(this.product, ThirdPartyUserInfo(assessToken
                                            ?: accessCodeData, openId, "电信用户", -1, Uri.EMPTY, ""))
                                } else {
                                    // Any non-zero result is forwarded with the SDK's own code and
                                    // msg.
                                    val code = jsonObject.optInt("result")
                                    val msg = jsonObject.optString("msg")
                                    listener.onTPLFailed(product, buildFailResult(code, msg), Exception(msg))
                                }
                            }
                            ,
                            {
                                KLog.error(TAG, "processLogin error=" + it.message, it)
                                disposeLogin()
                                // Errors other than CtccNotSupportEXCEPTION are reported as
                                // CODE.ERROR (-11111) with a generic message; the pre-login's own
                                // code and msg survive only through CtccNotSupportEXCEPTION.
                                var errorCode = CODE.ERROR.key
                                var errorMsg = "发生内部错误，详情看SDK返回"
                                if (it is CtccNotSupportEXCEPTION) {
                                    errorCode = it.code
                                    errorMsg = it.msg ?: "不支持"
                                }
                                listener.onTPLFailed(
                                        this.product,
                                        buildFailResult(errorCode, errorMsg),
                                        Exception(errorMsg)
                                )
                            })
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously while building or subscribing to the chain;
            // errors inside the chain go to the error handler above.
            disposeLogin()
            listener.onTPLFailed(this.product, buildFailResult(CODE.ERROR.key, e.message), Exception(e.message))
        }
    }

    override fun recycle() {
        KLog.info(TAG, "recycle CTCCLogin")
        disposeLogin()
        // Closes the SDK auth page in case it is still showing.
        CtAuth.getInstance().finishAuthActivity()
    }

    override fun logout() {
        KLog.info(TAG, "logout CTCCLogin")
        disposeLogin()
        CtAuth.getInstance().finishAuthActivity()
    }

    /**
     * Wraps a code and message as an SDK-type failure; a null code becomes -1 and a null message
     * becomes an empty string.
     */
    private fun buildFailResult(code: Int?, errorMsg: String?): ThirdPartyFailResult {
        return ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_SDK, code
                ?: -1, errorMsg ?: "")
    }

    /**
     * Can be called repeatedly: an absent or already disposed subscription is left alone.
     */
    private fun disposeLogin() {
        KLog.info(TAG, "disposeLogin")
        loginDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // This login receives its result through the ResultListener in CTCCLoginRepos, so no
        // activity result is consumed here.
        return false
    }

    companion object Companion {

        private const val TAG = "CTCCLogin"

        /**
         * Shared by all instances. It is set only through configure and read by login, so it must
         * be set before the first login.
         */
        private var authPageConfig: AuthPageConfig? = null

        /**
         * 请求预登录信息超时时间，单位秒
         */
        private var defaultTimeout: Long = 5

        /**
         * Read by CTCCLoginRepos.preLoginWithTimeout, which replaces values outside 1..10 with 5.
         */
        fun getDefaultTimeout() = defaultTimeout

        private fun setAuthPageConfig(config: AuthPageConfig) {
            authPageConfig = config
        }

        /**
         * 授权UI的配置
         */
        @JvmStatic
        fun configure(config: AuthPageConfig?) {
            // A null config is ignored, and the previously stored one stays in effect.
            config?.let {
                setAuthPageConfig(it)
            }
        }

        @JvmStatic
        fun finishAuth() {
            CtAuth.getInstance().finishAuthActivity()
        }

        @JvmStatic
        fun canLogin(): Observable<Boolean> {
            // Emits the pre-login bean's isSuccess; a still valid cached pre-login is reused
            // without contacting the SDK.
            return CTCCLoginRepos.canLogin().toObservable()
        }
    }
}
