/*
 * Implements QQ login on the Tencent SDK. login stores the business listener and creates a Tencent
 * instance from the app's consumer key. If the instance already holds a valid session,
 * authorization is skipped; otherwise SDK login starts with uiListener. The result reaches
 * uiListener directly or through onActivityResult forwarding. On a complete response, the token
 * and openid are written back into the instance, and fetchUserInfo requests the profile through
 * IHttp. Every path after authorization reports success, with profile fields left empty on
 * failure; onTPLFailed is called only from uiListener. release drops both references, so later
 * callbacks reach no listener.
 */
package tv.athena.thirdparty.impl.qq

import android.content.Intent
import android.net.Uri
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONException
import org.json.JSONObject
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUser
import tv.athena.thirdparty.http.api.IHttp
import tv.athena.thirdparty.http.api.IHttpCallback
import tv.athena.thirdparty.impl.ThirdPartyLogin
import tv.athena.thirdparty.impl.util.AppInfoUtils
import tv.athena.util.AppContext

/**
 * Description: qq第三方登录功能
 *
 * 启动登录流程
 *
 * 6. 完成用户信息收集，再触发登录成功回调
 */
class QQLogin(private val product: ThirdPartyProduct) : ThirdPartyLogin(product) {

    companion object {
        private const val TAG = "QQLogin"
    }

    /**
     * 登录授权实例
     */
    private var tencent: Tencent? = null
    /**
     * 启动登录前输入的业务侧的回调
     */
    private var listener: IThirdPartyListener? = null

    override fun getProduct(): ThirdPartyProduct {
        return product
    }

    override fun login(activity: AeFragmentActivity, listener: IThirdPartyListener) {

        // Kept in a field because both the SDK and HTTP callbacks report later through it. A new
        // login replaces the previous listener.
        this.listener = listener

        // A new instance is created on every login, using the same consumer key resource as
        // fetchUserInfo.
        this.tencent = Tencent.createInstance(
            AppInfoUtils.getStringResource(AppContext.appContext, "com.tencent.mobileqq.CONSUMER_KEY", ""),
            AppContext.appContext
        )

        // With a valid session, the stored token and openId are reused and no login UI is shown.
        if (tencent?.isSessionValid == true) {
            val accessToken = tencent?.accessToken ?: ""
            val openId = tencent?.openId ?: ""
            fetchUserInfo(accessToken, openId)
        } else {
            tencent?.login(activity, "all", uiListener)
        }
    }

    /**
     * 响应QQ登录授权后的回调
     */
    private val uiListener: IUiListener = object : IUiListener {
        /**
         * 授权登录成功回调
         */
        override fun onComplete(response: Any?) {
            // Any response that is not a JSONObject, including null, fails with code 100001.
            if (response is JSONObject) {

                val token = response.optString("access_token", "")
                val openId = response.optString("openid", "")
                val expires = response.optString("expires_in", "")

                // All three fields are required; if any one is blank, the login fails with code
                // 100001.
                if (token.isNotBlank() && openId.isNotBlank() && expires.isNotBlank()) {

                    // Storing the token and openid keeps the session on the instance for later
                    // calls such as logout.
                    tencent?.openId = openId
                    tencent?.setAccessToken(token, expires)

                    //5. 启动用户信息获取
                    fetchUserInfo(token, openId)
                } else {
                    listener?.onTPLFailed(
                        product,
                        ThirdPartyFailResult(
                            ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                            100001,
                            "login response msg empty"
                        ),
                        Exception("login response msg empty")
                    )
                }
            } else {
                KLog.i(TAG, "login qq response fail error=$response")
                listener?.onTPLFailed(
                    product,
                    ThirdPartyFailResult(
                        ThirdPartyFailResult.FailType.THIRDPARTY_ARCH,
                        100001,
                        "login response error"
                    ),
                    Exception("login response error")
                )
            }
        }

        /**
         * 授权取消回调
         */
        override fun onCancel() {
            // Cancellation goes to onCancel rather than onTPLFailed.
            listener?.onCancel(product)
        }

        /**
         * 授权出错回调
         */
        override fun onError(error: UiError?) {
            // The log line includes the installed version of the QQ package.
            val s =
                "login qq fail. version: " + AppInfoUtils.getPackageVersionName("com.tencent.mobileqq") + " errorCode=" + error?.errorCode + ", message:" + error?.errorMessage + ", detail:" + error?.errorDetail
            KLog.i(
                TAG,
                s
            )

            // The code is 100020 plus the SDK error code. For example, errorCode -6 gives 100014,
            // and a null error gives 100020.
            listener?.onTPLFailed(
                product,
                ThirdPartyFailResult(
                    ThirdPartyFailResult.FailType.THIRDPARTY_SDK,
                    100020 + (error?.errorCode ?: 0),
                    "login sdk error"
                ),
                Exception("login sdk error")
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        var isResultHandled = false
        // 4. 响应QQ应用的拉起结果
        if (requestCode == 11101 ||
            requestCode == 10102
        ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener)
            isResultHandled = true
        }
        return isResultHandled
    }

    /**
     * 6. 获取用户信息
     */
    private fun fetchUserInfo(accessToken: String, openId: String) {

        // The query is built from the access token, the consumer key resource and openId.
        val getUserInfoUrl =
            "https://graph.qq.com/user/get_user_info?access_token=$accessToken&oauth_consumer_key=" +
                    AppInfoUtils.getStringResource(AppContext.appContext, "com.tencent.mobileqq.CONSUMER_KEY", "") +
                    "&openid=$openId"

        val http = Axis.getService(IHttp::class.java)
        // If no IHttp service is registered, no request is made.
        http?.requestByGet(getUserInfoUrl, object : IHttpCallback {
            override fun onFailure(description: String, t: Throwable?) {
                KLog.i(TAG, "fetch user detail fail", t)
                //7. 触发登录成功的回调，若获取用户信息失败，则仅仅用户信息字段为空
                listener?.onTPLSuccess(
                    product,
                    ThirdPartyUser(accessToken, openId, "", -1, Uri.EMPTY, "")
                )
            }

            override fun onResponse(responseCode: Int, content: String) {
                KLog.d(TAG, "response: $content")
                // Only a 200 response with a non-empty body is parsed; anything else falls back to
                // empty profile fields.
                if (responseCode == 200 && content.isNotEmpty()) {
                    try {
                        val jsonObject = JSONObject(content)

                        val nickName = jsonObject.optString("nickname", "")
                        val genderValue = jsonObject.optString("gender", "")

                        // Sex is 1 for "男", 2 for "女" and -1 for any other value.
                        var sex = -1
                        if (genderValue == "男") {
                            sex = 1
                        } else if (genderValue == "女") {
                            sex = 2
                        }

                        // Prefers figureurl_qq_2 and falls back to figureurl_qq_1. If both are
                        // empty, an empty string is parsed into the Uri.
                        var headImg: String? = jsonObject.optString("figureurl_qq_2", "")
                        if (headImg.isNullOrBlank()) {
                            headImg = jsonObject.optString("figureurl_qq_1", "")
                        }

                        //7. 触发登录成功的回调
                        listener?.onTPLSuccess(
                            product,
                            ThirdPartyUser(accessToken, openId,
                                nickName, sex, Uri.parse(headImg), "")
                        )
                    } catch (e: JSONException) {
                        // A malformed body still produces success, with the token and openId only.
                        KLog.d(TAG, "parse json fail in result: $e")
                        //7. 触发登录成功的回调，若用户解析用户信息失败，则仅仅用户信息字段为空
                        listener?.onTPLSuccess(
                            product,
                            ThirdPartyUser(accessToken, openId, "", -1, Uri.EMPTY, "")
                        )
                    }
                } else {
                    KLog.d(TAG, "fetch user detail is empty.")
                    //7. 触发登录成功的回调，若获取用户信息为空，则仅仅用户信息字段为空
                    listener?.onTPLSuccess(
                        product,
                        ThirdPartyUser(accessToken, openId, "", -1, Uri.EMPTY, "")
                    )
                }
            }

        })
    }

    /**
     * After this call, any SDK or HTTP callback that arrives finds a null listener and reports
     * nothing.
     */
    override fun release() {
        //清空回调引用
        tencent = null
        listener = null
    }

    override fun logout() {
        // After release, tencent is null and this call does nothing.
        tencent?.logout(AppContext.appContext)
    }
}
