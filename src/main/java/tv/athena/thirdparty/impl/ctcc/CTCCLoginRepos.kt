/*
 * Wraps the CtAuth SDK callbacks as RxJava sources and keeps the last pre-login answer as a cache.
 * preLogin2 first offers the cached bean while it is successful and unexpired. Only otherwise does
 * it subscribe preLoginWithTimeout, which initialises the SDK, requests pre-login and stores each
 * parsed answer in canLoginCache. openAuth shows the SDK auth page and clears the cache once the
 * page answers or fails, so the next login asks the SDK again. canLogin and CTCCLogin both go
 * through preLogin2 and therefore share this cache.
 */
package tv.athena.thirdparty.impl.ctcc

import android.app.Activity
import android.text.TextUtils
import cn.com.chinatelecom.account.api.CtSetting
import cn.com.chinatelecom.account.sdk.AuthPageConfig
import cn.com.chinatelecom.account.sdk.CtAuth
import cn.com.chinatelecom.account.sdk.ResultListener
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import tv.athena.klog.api.KLog
import tv.athena.thirdparty.impl.util.AppInfoUtils
import tv.athena.util.AppContext

/**
 * description : 登录数据仓库
 */
object CTCCLoginRepos {

    private const val TAG = "CTCCLoginRepos"

    /**
     * Volatile so a change is seen across threads. The flag is set before the CtAuth init call, so
     * an init that throws is not retried.
     */
    @Volatile
    private var initialized = false

    /**
     * Last pre-login answer. It is reset after SDK init and after every auth page result, and
     * preLoginCache reuses it only while it is successful and unexpired.
     */
    private var canLoginCache = CtccLoginBean<CtccPreLoginData>()


    private fun initSdk() {
        if (!initialized) {
            initialized = true
            val appId: String = AppInfoUtils.getStringResource(AppContext.getContext(), "cn.com.chinatelecom.account.sdk.CTCC_CONSUMER_APPID", "")
            val appSecret: String = AppInfoUtils.getStringResource(AppContext.getContext(), "cn.com.chinatelecom.account.sdk.CTCC_CONSUMER_APP_SECRET", "")
            KLog.debug(TAG, "initLogin appId=$appId")
            CTCCLoginRepos.resetCanLoginCache()
            CtAuth.getInstance().init(AppContext.getContext(), appId, appSecret, false)
        }
    }


    private fun resetCanLoginCache() {
        canLoginCache = CtccLoginBean()
    }

    /**
     *
     * 先判断有没有缓存
     * 没有缓存去请求
     * 请求有没有超时
     * 返回是否成功
     * 成功存储是否在有效期内
     * 缓存
     */
    fun preLogin2(): Single<CtccLoginBean<CtccPreLoginData>> {
        val cache: Maybe<CtccLoginBean<CtccPreLoginData>> = preLoginCache()
        val net = preLoginWithTimeout()
        // concat subscribes to net only when cache completes empty, and firstElement takes the
        // first bean, so a valid cache skips the SDK request. net turns its errors and timeouts
        // into a default bean, so in those cases the Single emits that bean rather than failing.
        return Maybe.concat<CtccLoginBean<CtccPreLoginData>>(cache, net).firstElement().toSingle().doOnSuccess {
            KLog.info(TAG, "preLogin canLoginCache=" + canLoginCache)
        }
    }

    /**
     * 是否支持一键登录
     */
    fun canLogin(): Single<Boolean> {
        return preLogin2().map {
            it.isSuccess()
        }
    }

    /**
     * 调起授权页
     */
    fun openAuth(activity: Activity, authPageConfig: AuthPageConfig): Single<String> {
        KLog.info(TAG, "openAuth canLoginCache=" + canLoginCache)
        return Single.create(SingleOnSubscribe<String> {
            val ctSetting = CtSetting(3000, 3000, 1000)
            CtAuth.getInstance().openAuthActivity(activity, authPageConfig, object : ResultListener {
                override fun onResult(result: String?) {
                    KLog.info(TAG, "openAuth=" + result)
                    // A null SDK result is passed on as an empty string.
                    it.onSuccess(result ?: "")
                }
            })
        })
                .doOnSuccess {
                    KLog.info(TAG, "openAuth doOnSuccess")
                    // The cache is cleared after the auth page answers, so the next preLogin2
                    // requests a fresh pre-login.
                    resetCanLoginCache()
                }
                .doOnError {
                    KLog.error(TAG, "openAuth doOnError " + it.message)
                    resetCanLoginCache()
                }
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置请求超时  单位秒
     * 预登录
     */
    fun preLoginWithTimeout(): Maybe<CtccLoginBean<CtccPreLoginData>> {
        val defaultTimeout = CTCCLogin.getDefaultTimeout()
        // Timeouts outside 1..10 seconds are replaced by 5. For example, 0 or 12 gives 5 s, while
        // 8 gives 8 s and CtSetting(8000, 8000, 8000) in milliseconds.
        val realTimeout = if (1 > defaultTimeout || 10 < defaultTimeout) {
            5L
        } else {
            CTCCLogin.getDefaultTimeout()
        }
        return Single.create(SingleOnSubscribe<CtccLoginBean<CtccPreLoginData>> {
            val ctSetting = CtSetting((realTimeout * 1000).toInt(), (realTimeout * 1000).toInt(), (realTimeout * 1000).toInt())
            CtAuth.getInstance().requestPreLogin(
                    ctSetting,
                    object : ResultListener {
                        override fun onResult(result: String?) {
                            KLog.info(TAG, "requestPreLogin=" + result)
                            var jsonData = JSONObject(result)
                            val ctCCloginBean = CtccLoginBean<CtccPreLoginData>()

                            ctCCloginBean.result = jsonData.optLong("result")
                            ctCCloginBean.msg = jsonData.optString("msg")

                            val data = jsonData.optString("data")
                            // data is optional; without it the bean has no CtccPreLoginData, and
                            // preLoginCache then sees an expiredTime of 0.
                            if (!TextUtils.isEmpty(data)) {
                                val ctccData = JSONObject(data)
                                val ctPreData = CtccPreLoginData()
                                ctPreData.accessCode = ctccData.optString("accessCode")
                                ctPreData.expiredTime = ctccData.optLong("expiredTime")
                                ctPreData.operatorType = ctccData.optString("operatorType")
                                ctCCloginBean.data = ctPreData
                            }
                            it.onSuccess(ctCCloginBean)
                        }
                    }
            )
        })
                .doOnSuccess {
                    KLog.info(TAG, "preLoginSDK doOnSuccess")
                    // Runs only for answers delivered before the timeout, and it stores failed
                    // results too; preLoginCache filters those out with isSuccess.
                    canLoginCache = it
                }
                .timeout(realTimeout, TimeUnit.SECONDS)
                .doOnSubscribe {
                    // Placed below timeout and create, so the SDK is initialised when the chain is
                    // subscribed, before requestPreLogin runs.
                    initSdk()
                }
                .onErrorReturnItem(CtccLoginBean<CtccPreLoginData>())
                .toMaybe()
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 预登录缓存
     *
     */
    private fun preLoginCache(): Maybe<CtccLoginBean<CtccPreLoginData>> {
        val nowTime = System.currentTimeMillis()
        val expiredTime: Long = canLoginCache?.data?.expiredTime ?: 0
        KLog.info(TAG, "preLoginCache nowTime=$nowTime,expiredTime=$expiredTime")
        // expiredTime is compared with currentTimeMillis, so it is read as epoch milliseconds. For
        // example, a successful bean with expiredTime = now + 60000 is returned, while 0 or a past
        // time gives empty, so preLogin2 goes to the SDK.
        if (canLoginCache?.isSuccess() == true && expiredTime > 0 && expiredTime > nowTime) {
            return Maybe.just(canLoginCache)
        }
        return Maybe.empty()
    }

}
