/*
 * Exposes HummerNetApi.roleChangeSubject through the app's UseCase base, which runs work on the
 * HMR_ROOM executor and posts results to the UI thread.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.usecase

import com.brilano.book.liveroom.core.sdk.forbiz.entity.RoleChangeInfo
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable

/**
 * Role changes (managers set or removed) in the joined room.
 */
class RoleChangeUseCase : UseCase<RoleChangeInfo, Any?>(ThreadExecutor.HMR_ROOM, PostThread.UIThread) {
    /**
     * params is ignored; every subscriber receives the same shared subject.
     */
    override fun buildObservable(params: Any?): Observable<RoleChangeInfo> = HummerNetApi.roleChangeSubject
}
