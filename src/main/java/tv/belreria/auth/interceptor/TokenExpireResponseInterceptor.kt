package tv.belreria.auth.interceptor

import android.text.TextUtils
import io.reactivex.observers.d
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.klog.api.b
import tv.belreria.auth.usecase.TokenUseCase

class TokenExpireResponseInterceptor : IResponseInterceptor {

    override fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, throwable: Throwable?) {

          // The response can be null, for example when the request failed. The header is then null
          // and no refresh starts.
          val freshToken = response?.getHeader("x-yybook-request-freshtoken")
          b.b(TAG,"freshToken =$freshToken")

          // Only the exact value "1" starts a refresh. Any other value is ignored.
          if(!TextUtils.isEmpty(freshToken) && freshToken == "1"){

              // The refresh runs through the observer and does not block the caller. Each flagged
              // response starts its own refresh.
              TokenUseCase().execute(createRefreshObserver(),null)

          }
    }

    private fun createRefreshObserver(): d<TokenUseCase.TokenResp> {

           // This observer only logs. The result does not change the request or response seen
           // here.
           return  object : d<TokenUseCase.TokenResp>(){

               override fun onNext(resp: TokenUseCase.TokenResp?) {

                   b.b(TAG,"onNext result=${resp?.isSuccess},msg=${resp?.message}")

               }

               override fun onError(e: Throwable?) {

                   b.e(TAG,"onError Throwable=${e?.message}")

               }

               override fun onComplete() {

                   b.c(TAG,"onComplete")

               }

           }
    }

    companion object {
         private val  TAG = "TokenExpireHeaderInterceptor"
    }
}
