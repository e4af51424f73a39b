/*
 * Checks for an app update in two steps. First it asks the server whether a forced version applies
 * to the logged-in uid. It then queries AppUpdateManager with that flag and emits the resulting
 * UpdateResponse. If the first step fails, ErrorSuppressor turns the failure into false, so the
 * update query still runs. Only a failure of the second step reaches the subscriber as an error.
 * Threading comes from the executor arguments handed to the UseCase base.
 */
package com.brilano.book.ui.personal.usecase

import com.brilano.book.core.appupdate.AppUpdateManager
import com.brilano.book.core.appupdate.IGetUpdateInfoCallback
import com.brilano.book.core.appupdate.UpdateResponse
import com.brilano.book.http.ReaderHttpServer
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function
import tv.belreria.auth.service.AuthService

class AppUpdateUseCase : UseCase<UpdateResponse, Any>(ThreadExecutor.SINGLE, PostThread.UIThread) {

    override fun buildObservable(params: Any?): Observable<UpdateResponse> {
        return ReaderHttpServer.checkForceVersion(AuthService.loginUid)
            .onErrorReturn(ErrorSuppressor)
            .flatMap({ fetchUpdateInfo(it) })
            .toObservable()
    }

    private fun fetchUpdateInfo(forceVersion: Boolean): Single<UpdateResponse> {
        return Single.create(UpdateSubscriber(forceVersion))
    }

    /**
     * 请求失败时返回 false
     */
    private object ErrorSuppressor : Function<Throwable, Boolean> {
        override fun apply(t: Throwable): Boolean {
            return false
        }
    }

    private class UpdateSubscriber(private val forceVersion: Boolean) : SingleOnSubscribe<UpdateResponse> {
        override fun subscribe(emitter: SingleEmitter<UpdateResponse>) {
            AppUpdateManager.queryUpdateInfo(object : IGetUpdateInfoCallback {
                override fun onResponse(update: UpdateResponse) {
                    emitter.onSuccess(update)
                }

                // The disposed check keeps the error from being raised after the subscriber has
                // gone, where RxJava would send it to its global error handler instead.
                override fun onError() {
                    if (!emitter.isDisposed) {
                        emitter.onError(Exception("请求升级异常"))
                    }
                }
            }, forceVersion)
        }
    }

    companion object
}
