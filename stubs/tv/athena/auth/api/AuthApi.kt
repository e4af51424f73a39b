package tv.athena.auth.api

import android.app.Activity
import tv.athena.thirdparty.api.ThirdPartyProduct
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the maker's sign-in service (tv.athena.auth.api.AuthApi), which can't be had here:
 * no sign-in succeeds. Every code request, login and phone binding is answered at once with
 * [AuthFailResult.UNAVAILABLE] through the registered listeners (or the bind callback).
 */
object AuthApi {
    private val listeners = CopyOnWriteArrayList<IAuthListener>()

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
        listeners.forEach { it.onRequestVerificationCodeRes(AuthFailResult.UNAVAILABLE) }
    }

    @JvmStatic
    fun loginWithVerificationCode(countryCode: Int, phone: String, code: String) {
        listeners.forEach { it.onLoginFailed(AuthFailResult.UNAVAILABLE) }
    }

    @JvmStatic
    fun loginThirdParty(activity: Activity, product: ThirdPartyProduct) {
        listeners.forEach { it.onLoginFailed(AuthFailResult.UNAVAILABLE) }
    }

    @JvmStatic
    fun bindPhone(countryCode: Int, phone: String, code: String, callback: IBindCallback) {
        callback.onBindFailed(AuthFailResult.UNAVAILABLE)
    }

    /** The app's profile of a signed-in user; with no sign-in there is none to keep. */
    @JvmStatic
    fun syncDBUserProfile(uid: Long, nickname: String, headUrl: String, isNewUser: Boolean) {
    }

    @JvmStatic
    fun notifyLoginFailed(uid: Long, code: Int, message: String) {
        listeners.forEach { it.onLoginFailed(AuthFailResult(code, message)) }
    }

    /** The one-time password of the signed-in session: none without a sign-in. */
    @JvmStatic
    fun getOTP(appId: String): String = ""
}
