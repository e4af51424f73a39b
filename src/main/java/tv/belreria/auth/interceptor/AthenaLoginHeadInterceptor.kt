/*
 * Adds three headers to each Athena HTTP request: the logged-in uid, an OTP from AuthApi and the
 * login token read from the multi-process MMKV store.
 */
package tv.belreria.auth.interceptor

import com.tencent.mmkv.MMKV
import tv.athena.auth.api.AuthApi
import tv.athena.http.api.IRequest
import tv.athena.http.api.IRequestInterceptor
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

class AthenaLoginHeadInterceptor : IRequestInterceptor {


    override fun intercept(request: IRequest<*>): Boolean {

          // The token is read on every call, not cached; a missing token becomes an empty string,
          // so the header is still added.
          val token = MMKV.mmkvWithID("LoginInfoService",MMKV.MULTI_PROCESS_MODE)
              .getString("LOGIN_TOKEN_VALUE_KEY","") ?: ""
          val otp = AuthApi.getOTP("")
          val uid =  AuthService.loginUid
          KLog.info(TAG,"otp=***,token=***,uid=$uid")

          request.addHeader("x-yybook-request-uid", uid.toString())
              .addHeader("x-yybook-request-otp", otp)
              .addHeader("x-yybook-request-token", token)
          return true
    }

    companion object {
        private val TAG = "AthenaLoginHeadInterceptor"
    }


}
