/*
 * Implements one-tap phone login through the AuthnHelper SDK behind the ThirdPartyLogin contract.
 * The companion holds state shared by every instance: a theme config, which must be set through
 * setThemeConfig before login or login fails with NEED_INIT_UI, and a map of custom views. login
 * first runs preLogin, which turns the SDK's phone-info callback into one Boolean with a 5-second
 * limit. Only on true does startLoginAuth apply the theme and views, switch SMS auth off and start
 * the SDK login, whose token and openId go to the listener. release and logout both drop the
 * pending check and call clearAuth.
 */
package tv.athena.thirdparty.impl.cmcc

import android.content.Intent
import android.net.Uri
import com.cmic.sso.sdk.AuthRegisterViewConfig
import com.cmic.sso.sdk.AuthThemeConfig
import com.cmic.sso.sdk.auth.AuthnHelper
import com.cmic.sso.sdk.auth.TokenListener
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.TimeUnit
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThridPartyTakeANumberListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUser
import tv.athena.thirdparty.impl.ThirdPartyLogin
import tv.athena.thirdparty.impl.util.AppInfoUtils
import tv.athena.util.AppContext

/**
 * 中国移动一键登录实现类
 */
class CMCCLogin(private val product: ThirdPartyProduct) : ThirdPartyLogin(product) {


    companion object {

        private const val TAG = "CMCCLogin"

        /**
         * Stays null until setThemeConfig receives a non-null config; login checks it before
         * contacting the SDK.
         */
        private var themeConfig: AuthThemeConfig? = null
        /**
         * Kept so that startLoginAuth can register every view again on each login. Adding the same
         * view id text twice replaces the earlier config. clearAuth empties it.
         */
        private val viewConfigs: HashMap<String, AuthRegisterViewConfig> = hashMapOf()

        @JvmStatic
        fun clearAuth() {
            // Undoes the SMSAuthOn(false) set by startLoginAuth, forgets the stored views and
            // closes any open auth screen.
            AuthnHelper.getInstance(AppContext.appContext).SMSAuthOn(true)
            viewConfigs.clear()
            AuthnHelper.getInstance(AppContext.appContext).quitAuthActivity()
        }

        @JvmStatic
        fun setThemeConfig(config: AuthThemeConfig?) {
            // A null argument is ignored, so an earlier config cannot be cleared through this
            // call.
            config?.let {
                this.themeConfig = it
            }
        }

        @JvmStatic
        fun addViewConfig(viewIdText: String, viewConfig: AuthRegisterViewConfig) {
            this.viewConfigs[viewIdText] = viewConfig
            // The view is stored in the map and also registered with the SDK straight away.
            AuthnHelper.getInstance(AppContext.appContext).addAuthRegistViewConfig(viewIdText, viewConfig)
        }


        /**
         * 先检测是否可以使用一键登录
         */
        private object PreLoginSubscriber : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                // The app id and key are read from string resources, with an empty default. The
                // 5000 ms SDK timeout matches the 5-second Rx timeout in preLogin.
                AuthnHelper.getInstance(AppContext.appContext).getPhoneInfo(
                    AppInfoUtils.getStringResource(AppContext.appContext, "com.cmic.sso.sdk.CMCC_CONSUMER_APPID", ""),
                    AppInfoUtils.getStringResource(AppContext.appContext, "com.cmic.sso.sdk.CMCC_CONSUMER_APP_KEY", ""), 5000, object : TokenListener {
                        override fun onGetTokenComplete(p0: Int, jsonObject: JSONObject?) {
                            KLog.d(TAG, "p0=$p0,jsonObject=${jsonObject?.toString()}")
                            // A null response and every resultCode other than 103000 both emit
                            // false. optInt returns 0 when the key is missing, so a missing code
                            // also gives false. Exactly one value is emitted before completion.
                            if(jsonObject == null) {
                                emitter.onNext(false)
                            } else if(jsonObject.optInt("resultCode") == 103000) {
                                emitter.onNext(true)
                            } else {
                                emitter.onNext(false)
                            }
                            emitter.onComplete()
                        }

                    }
                )
            }
        }

        @JvmStatic
        fun preLogin(): Observable<Boolean> {
            // Each subscription makes a fresh SDK request. A timeout or error becomes false, so
            // subscribers only ever see true or false.
            return Observable.create(PreLoginSubscriber)
                .timeout(5, TimeUnit.SECONDS)
                .onErrorReturnItem(false)
        }
    }

    /**
     * 是否判断可以使用一键登录的订阅
     */
    private var disposable: Disposable? = null

    override fun getProduct(): ThirdPartyProduct {
        return product
    }

    override fun requestPhoneNumber(activity: AeFragmentActivity, listener: IThridPartyTakeANumberListener) {

        AuthnHelper.getInstance(AppContext.appContext).getPhoneInfo(
            AppInfoUtils.getStringResource(AppContext.appContext, "com.cmic.sso.sdk.CMCC_CONSUMER_APPID", ""),
            AppInfoUtils.getStringResource(AppContext.appContext, "com.cmic.sso.sdk.CMCC_CONSUMER_APP_KEY", ""), 5000, object : TokenListener {
                override fun onGetTokenComplete(p0: Int, jsonObject: JSONObject?) {
                    KLog.d(TAG, "p0=$p0,jsonObject=${jsonObject?.toString()}")
                    // A null response is reported with CODE.ERROR (-11111).
                    if (jsonObject == null) {
                        listener.onTANFailed(
                            product,
                            createFailResult(CODE.ERROR.key, "jsonObject is null"),
                            Exception("jsonObject is null")
                        )
                    } else if (jsonObject.optInt("resultCode") == 103000) {
                        val phoneStr = jsonObject.optString("securityphone")//取号成功
                        // securityphone is passed as the third ThirdPartyUser argument, the same
                        // position where startLoginAuth passes a fixed display string.
                        listener.onTANSuccess(product, ThirdPartyUser("", "", phoneStr ?: "网关取号码成功", -1, Uri.EMPTY, ""))
                    } else {
                        // The SDK's own resultCode and resultDesc are passed through, so the
                        // failure code here is an SDK code rather than a CODE value.
                        val code = jsonObject.optInt("resultCode")
                        val msg = jsonObject.optString("resultDesc")
                        listener.onTANFailed(product, createFailResult(code, msg), Exception(msg))
                    }
                }

            })
    }

    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {

        // This check runs before any SDK call. Without it, startLoginAuth would fall back to a
        // default theme.
        if (themeConfig == null) {
            listener.onTPLFailed(
                product,
                createFailResult(CODE.NEED_INIT_UI.key, "init AuthThemeConfig first"),
                Exception("请先初始化授权UI")
            )
            return
        }

        try {

            // Drops any earlier check, so that a repeated login call cannot let the older
            // subscription also start authorization.
            disposeCanLogin()

            //先检测是否可以使用移动一键登录
            this.disposable = preLogin().subscribe(
                Consumer {
                    // Releases the subscription once the result arrives. The value is false after
                    // a timeout or error, so NOT_SUPPORT also covers those cases.
                    disposeCanLogin()

                    if (it) {
                        startLoginAuth(listener)
                    } else {
                        listener.onTPLFailed(
                            product,
                            createFailResult(CODE.NOT_SUPPORT.key, "目前不支持移动一键登录"),
                            Exception("目前不支持移动一键登录")
                        )
                    }
                },
                Consumer {
                    // The throwable's message may be null; createFailResult turns a null message
                    // into an empty string.
                    listener.onTPLFailed(product, createFailResult(CODE.ERROR.key, it.message), Exception(it.message))
                }
            )

        } catch (e: Exception) {
            // Handles exceptions thrown synchronously while subscribing.
            disposeCanLogin()
            listener.onTPLFailed(product, createFailResult(CODE.ERROR.key, e.message), Exception(e.message))
        }
    }

    private fun startLoginAuth(listener: IThirdPartyListener) {

        val helper = AuthnHelper.getInstance(AppContext.appContext)
        // When reached from login, themeConfig is non-null; the default builder only covers a null
        // config.
        helper.setAuthThemeConfig(themeConfig ?: AuthThemeConfig.Builder().build())

        // Registers every view added through addViewConfig again, so that each one is attached to
        // this login screen.
        viewConfigs.forEach {
            AuthnHelper.getInstance(AppContext.appContext).addAuthRegistViewConfig(it.key, it.value)
        }

        // SMS auth is off for the one-tap screen; clearAuth switches it back on.
        AuthnHelper.getInstance(AppContext.appContext).SMSAuthOn(false)

        AuthnHelper.getInstance(AppContext.appContext).loginAuth(
            AppInfoUtils.getStringResource(AppContext.appContext, "com.cmic.sso.sdk.CMCC_CONSUMER_APPID", ""),
            AppInfoUtils.getStringResource(AppContext.appContext, "com.cmic.sso.sdk.CMCC_CONSUMER_APP_KEY", ""),
            object : TokenListener {
                override fun onGetTokenComplete(p0: Int, jsonObject: JSONObject?) {
                    // the response carries the login token, so only the result code is logged
                    KLog.d(TAG, "p0=$p0,resultCode=${jsonObject?.optInt("resultCode")}")
                    // Unlike requestPhoneNumber, a null response here uses code -1 rather than
                    // CODE.ERROR.
                    if (jsonObject == null) {
                        listener.onTPLFailed(
                            product,
                            createFailResult(-1, "jsonObject is null"),
                            Exception("jsonObject is null")
                        )
                    } else if (jsonObject.optInt("resultCode") == 103000) {
                        // optString returns an empty string for a missing token or openId, so
                        // success can carry empty values.
                        val token = jsonObject.optString("token")
                        val openId = jsonObject.optString("openId")
                        listener.onTPLSuccess(product, ThirdPartyUser(token, openId, "移动用户", -1, Uri.EMPTY, ""))
                    } else {
                        val code = jsonObject.optInt("resultCode")
                        val msg = jsonObject.optString("resultDesc")
                        listener.onTPLFailed(product, createFailResult(code, msg), Exception(msg))
                    }
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Returning false leaves the activity result for other handlers.
        return false//移动一键登录中没有涉及 activity 的返回
    }

    /**
     * Performs the same steps as logout.
     */
    override fun release() {
        KLog.d(TAG, "recycle CMCCLogin")
        disposeCanLogin()
        CMCCLogin.clearAuth()
    }

    override fun logout() {
        KLog.d(TAG, "logout CMCCLogin")
        disposeCanLogin()
        CMCCLogin.clearAuth()
    }

    /**
     * These keys mark failures raised by this class itself; SDK failures carry the SDK's
     * resultCode instead.
     */
    enum class CODE(val key: Int) {
        ERROR(-11111),//您的请求出错了
        NEED_INIT_UI(-11112),//请先初始化授权UI
        NOT_SUPPORT(-11113)//目前不支持移动一键登录
    }

    /**
     * A null key becomes -1 and a null message becomes "". Every result is typed THIRDPARTY_SDK.
     */
    private fun createFailResult(key: Int?, msg: String?): ThirdPartyFailResult {
        return ThirdPartyFailResult(
            ThirdPartyFailResult.FailType.THIRDPARTY_SDK,
            key ?: -1,
            msg ?: ""
        )
    }

    private fun disposeCanLogin() {
        KLog.d(TAG, "disposeCanLogin")
        // Disposing stops a pending preLogin from delivering its result to login's consumers.
        if (this.disposable != null && disposable?.isDisposed == false) {
            this.disposable?.dispose()
        }
    }
}
