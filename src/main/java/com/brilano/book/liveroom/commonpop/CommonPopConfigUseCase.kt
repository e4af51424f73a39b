/*
 * Builds the request stream for common pop configs. buildObservable asks CommonPopResp for the
 * given popup type, then flatMaps each ApiResponse through ResponseToObservableMapper into a plain
 * list. The base UseCase is given the IO executor and the UI post thread.
 */
package com.brilano.book.liveroom.commonpop

import com.brilano.book.liveroom.commonpop.entity.PopUpInfo
import com.brilano.book.repository.ResponseToObservableMapper
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable

class CommonPopConfigUseCase : UseCase<List<PopUpInfo>, CommonPopConfigUseCase.Companion.QueryParams>(
    ThreadExecutor.IO,
    PostThread.UIThread
) {
    private var commonPopResp = CommonPopResp.INSTANCE


    override fun buildObservable(params: QueryParams): Observable<List<PopUpInfo>> {
        val observable = commonPopResp.queryCommonPopConfig(params.type)
            .flatMap(ResponseToObservableMapper<List<PopUpInfo>>())
        return observable

    }


    companion object {
        /**
         * Carries only the popup type, and the private setter keeps it fixed after construction.
         */
        open class QueryParams(type: Int) {
            var type: Int = type
                private set
        }
    }
}
