/*
 * Does the same header stamping for OkHttp: it copies each request with the uid, OTP and stored
 * login token headers, then passes the copy down the chain.
 */
package tv.belreria.auth.interceptor

import com.tencent.mmkv.MMKV
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.auth.api.AuthApi
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.AuthService

/**
 *登陆token头拦截器
 */
class LoginHeadInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

          // The token is read from the multi-process store on every request; when none is stored
          // it becomes an empty string, so all three headers are always present.
          val token = MMKV.mmkvWithID("LoginInfoService",MMKV.MULTI_PROCESS_MODE)
                  .getString("LOGIN_TOKEN_VALUE_KEY","") ?: ""
          val otp = AuthApi.getOTP("")
          val uid =  AuthService.loginUid
          KLog.info(TAG,"otp=***,token=***,uid=$uid")

          // addHeader appends, so a header of the same name already on the request stays alongside
          // the new one.
          val compatRequest = chain.request().newBuilder()
                  .addHeader("x-yybook-request-uid",uid.toString())
                  .addHeader("x-yybook-request-otp",otp)
                  .addHeader("x-yybook-request-token",token)
                  .build()

          return chain.proceed(compatRequest)
    }

    companion object {
        private val TAG = "LoginHeadInterceptor"
    }


}
