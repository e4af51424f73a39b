package tv.athena.auth.api

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import tv.athena.core.sly.Sly
import tv.athena.thirdparty.api.ThirdPartyProduct
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the maker's sign-in service (tv.athena.auth.api.AuthApi), which can't be had here.
 * Phone sign-in (SMS code, login, binding) is asked of the replacement server that the app's one
 * setting names (system property brilano.server, paths /auth/...), which keeps the accounts and the
 * codes it sends; answers come back on the main thread through the registered listeners (or the
 * bind callback). Without that setting, and for third-party sign-in, the answer is
 * [AuthFailResult.UNAVAILABLE].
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
            var result = AuthFailResult.UNAVAILABLE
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

    @JvmStatic
    fun loginThirdParty(activity: Activity, product: ThirdPartyProduct) {
        listeners.forEach { it.onLoginFailed(AuthFailResult.UNAVAILABLE) }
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
