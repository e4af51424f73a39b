package tv.belreria.auth.interceptor

import android.text.TextUtils
import io.reactivex.observers.DisposableObserver
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.klog.api.KLog
import tv.belreria.auth.usecase.TokenUseCase

class TokenExpireResponseInterceptor : IResponseInterceptor {

    override fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, throwable: Throwable?) {

          // The response can be null, for example when the request failed. The header is then null
          // and no refresh starts.
          val freshToken = response?.getHeader("x-yybook-request-freshtoken")
          KLog.info(TAG,"freshToken =$freshToken")

          // Only the exact value "1" starts a refresh. Any other value is ignored.
          if(!TextUtils.isEmpty(freshToken) && freshToken == "1"){

              // The refresh runs through the observer and does not block the caller. Each flagged
              // response starts its own refresh.
              TokenUseCase().execute(createRefreshObserver(),null)

          }
    }

    private fun createRefreshObserver(): DisposableObserver<TokenUseCase.TokenResp> {

           // This observer only logs. The result does not change the request or response seen
           // here.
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
         private val  TAG = "TokenExpireHeaderInterceptor"
    }
}
