/*
 * Turns LoginService's callback-based token fetch into an Observable that emits one TokenResp and
 * then completes. Each subscription stores its emitter in a field and starts the fetch with the
 * shared tokenCallback. The callback then writes the result to whichever emitter is stored.
 * Success and failure both arrive as onNext values rather than onError, so subscribers test
 * isSuccess(). Disposal is only logged, through DoOnDisposeAction.
 */
package tv.belreria.auth.usecase

import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog
import tv.belreria.auth.service.LoginService

class TokenUseCase : UseCase<TokenUseCase.TokenResp, Long?>(ThreadExecutor.LOGIN, PostThread.UIThread) {

    /**
     * Holds only the latest subscriber's emitter; a second subscription replaces it, and the
     * callback then reports to the newer one.
     */
    private var emitter: ObservableEmitter<TokenUseCase.TokenResp>? = null


    private val tokenCallback = object : LoginService.UserTokenRequestCallback {
        override fun onRequestTokenSuccess() {
            KLog.info("TokenUseCase", "onRequestTokenSuccess")
            emitter?.onNext(TokenResp(0, "get token ok"))
            emitter?.onComplete()
        }

        // The Throwable is only logged; subscribers get code -1 with a fixed message instead.
        override fun onRequestTokenFail(error: Throwable) {
            KLog.e("TokenUseCase", "onRequestTokenFail e=${error.message}")
            emitter?.onNext(TokenResp(-1, "get token failed"))
            emitter?.onComplete()
        }

    }

    override fun buildObservable(param: Long?): Observable<TokenResp> {
        // param is only logged and plays no part in the request.
        KLog.info("TokenUseCase", "param=$param")
        return Observable.create<TokenResp> {
            emitter = it
            LoginService.fetchUserToken(tokenCallback)
        }.doOnDispose(DoOnDisposeAction)
    }


    @ProguardKeepClass
    data class TokenResp(var code: Int = FAILED, var message: String = "") {
        fun isSuccess(): Boolean {
            return code == SUCCESS
        }

        override fun toString(): String {
            return "TokenResp(code=$code, message='$message')"
        }

        companion object {
            const val SUCCESS = 0
            const val FAILED = -1
        }
    }

    companion object
}
