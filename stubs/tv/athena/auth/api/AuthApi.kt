package tv.athena.auth.api

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import tv.athena.core.sly.Sly
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUser
import tv.athena.thirdparty.impl.cmcc.CMCCLogin
import tv.athena.thirdparty.impl.ctcc.CTCCLogin
import tv.athena.thirdparty.impl.qq.QQLogin
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the maker's sign-in service (tv.athena.auth.api.AuthApi), which can't be had here.
 * Phone sign-in (SMS code, login, binding) is asked of the replacement server that the app's one
 * setting names (system property brilano.server, paths /auth/...), which keeps the accounts and the
 * codes it sends; answers come back on the main thread through the registered listeners (or the
 * bind callback). Without that setting, the answer is [AuthFailResult.UNAVAILABLE]; a third-party
 * sign-in runs the app's implementation of that product (QQLogin, CMCCLogin, CTCCLogin).
 */
object AuthApi {
    private val listeners = CopyOnWriteArrayList<IAuthListener>()
    private val main = Handler(Looper.getMainLooper())
    private var pending: AccountInfo? = null

    private fun ask(path: String, params: Map<String, Any>, answer: (AuthFailResult, JsonElement?) -> Unit) {
        val server = System.getProperty("brilano.server")
        if (server == null) {
            main.post { answer(AuthFailResult.UNAVAILABLE, null) }
            return
        }
        Thread {
            var result: AuthFailResult
            var data: JsonElement? = null
            try {
                val query = params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value.toString(), "UTF-8") }
                val o = JsonParser.parseString(URL("$server/auth/$path?$query").readText()).asJsonObject
                result = AuthFailResult(o["nResult"].asInt, o["szMsg"].asString)
                data = o["anyData"]
            } catch (e: Exception) {
                result = AuthFailResult(-1, e.toString())
            }
            main.post { answer(result, data) }
        }.start()
    }

    @JvmStatic
    fun addAuthListener(listener: IAuthListener, mainThread: Boolean) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun removeAuthListener(listener: IAuthListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun requestVerificationCode(countryCode: Int, phone: String) {
        ask("sms", mapOf("phone" to phone)) { r, _ -> listeners.forEach { it.onRequestVerificationCodeRes(r) } }
    }

    /** A granted login goes to the app's interceptors first; it completes on [syncDBUserProfile]. */
    @JvmStatic
    fun loginWithVerificationCode(countryCode: Int, phone: String, code: String) {
        ask("login", mapOf("phone" to phone, "code" to code)) { r, data ->
            if (r.code != 0 || data == null || !data.isJsonObject) {
                listeners.forEach { it.onLoginFailed(r) }
            } else {
                val o = data.asJsonObject
                val account = AccountInfo(o["uid"].asLong, o["nickname"].asString, Uri.parse(o["avatar"].asString), o["isNewUser"].asBoolean)
                pending = account
                listeners.forEach { it.onLoginInterceptor(account) }
            }
        }
    }

    /**
     * The product's own sign-in runs (QQ, the carriers' one-key logins); its failure or cancel is
     * told as the sign-in's. Exchanging a signed-in third party's token is the maker's service's,
     * which can't be had: that, and products without a sign-in here (WeChat), answer UNAVAILABLE.
     */
    @JvmStatic
    fun loginThirdParty(activity: Activity, product: ThirdPartyProduct) {
        val login = when (product) {
            ThirdPartyProduct.QQ -> QQLogin(product)
            ThirdPartyProduct.MOBILE_CMCC -> CMCCLogin(product)
            ThirdPartyProduct.MOBILE_CTCC -> CTCCLogin(product)
            else -> null
        }
        if (login == null || activity !is AeFragmentActivity) {
            listeners.forEach { it.onLoginFailed(AuthFailResult.UNAVAILABLE) }
            return
        }
        login.login(activity, object : IThirdPartyListener {
            override fun onTPLSuccess(product: ThirdPartyProduct, user: ThirdPartyUser) {
                listeners.forEach { it.onLoginFailed(AuthFailResult.UNAVAILABLE) }
            }

            override fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, e: Exception) {
                listeners.forEach { it.onLoginFailed(AuthFailResult(result.code, result.msg)) }
            }

            override fun onCancel(product: ThirdPartyProduct) {
                listeners.forEach { it.onLoginCancel() }
            }
        })
    }

    @JvmStatic
    fun bindPhone(countryCode: Int, phone: String, code: String, callback: IBindCallback) {
        ask("bind", mapOf("uid" to AuthModel.getAuthInfo().uid, "phone" to phone, "code" to code)) { r, _ ->
            if (r.code == 0) callback.onBindSuccess() else callback.onBindFailed(r)
        }
    }

    /** The app's interceptors let the pending login through: the session starts, then success is told. */
    @JvmStatic
    fun syncDBUserProfile(uid: Long, nickname: String, headUrl: String, isNewUser: Boolean) {
        val account = pending?.takeIf { it.uid == uid }?.copy(nickname = nickname) ?: return
        pending = null
        AuthModel.account = account
        AuthState.state = AuthState.SUCCESS
        LoginInfoStore.setLoginInfo(LoginInfo(uid, true))
        main.post {
            Sly.post(LoginSuccessEvent(uid))
            listeners.forEach { it.onLoginSuccess(account) }
        }
    }

    @JvmStatic
    fun notifyLoginFailed(uid: Long, code: Int, message: String) {
        pending = null
        listeners.forEach { it.onLoginFailed(AuthFailResult(code, message)) }
    }

    /** The one-time password of the signed-in session: none without a sign-in. */
    @JvmStatic
    fun getOTP(appId: String): String = ""
}
