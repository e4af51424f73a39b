package tv.belreria.auth.interceptor

import android.text.TextUtils
import io.reactivex.observers.DisposableObserver
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.klog.api.KLog
import tv.belreria.auth.usecase.TokenUseCase

/**
 *
 * Token 失效刷新
 */
class TokenExpireHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

          // The flag comes back in the response, so the request must complete before the check.
          val response: Response = chain.proceed(chain.request())
          val freshToken = response.header("x-yybook-request-freshtoken")
          KLog.info(TAG,"freshToken =$freshToken")

          // A refresh is started only when the header is exactly "1".
          if(!TextUtils.isEmpty(freshToken) && freshToken == "1"){

              // The refresh is not awaited and the request is not retried. The response below is
              // still the one signed with the old token.
              TokenUseCase().execute(createRefreshObserver(),null)

          }

          return response
    }

    private fun createRefreshObserver(): DisposableObserver<TokenUseCase.TokenResp> {

           return  object : DisposableObserver<TokenUseCase.TokenResp>(){

               override fun onNext(resp: TokenUseCase.TokenResp?) {

                   KLog.info(TAG,"onNext result=${resp?.isSuccess},msg=${resp?.message}")

               }

               override fun onError(e: Throwable?) {

                   KLog.error(TAG,"onError Throwable=${e?.message}")

               }

               override fun onComplete() {

                   KLog.debug(TAG,"onComplete")

               }

           }
    }

    companion object {
        private val TAG = "TokenExpireHeaderInterceptor"
    }


}
