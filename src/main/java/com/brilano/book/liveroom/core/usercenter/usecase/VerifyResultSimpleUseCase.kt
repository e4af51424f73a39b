/*
 * Requests the simplified verification info on the IO executor and delivers it on the UI thread,
 * turning each response field equal to 1 into true.
 */
package com.brilano.book.liveroom.core.usercenter.usecase

import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable

open class VerifyResultSimpleUseCase : UseCase<VerifyResultSimple, Void?>(ThreadExecutor.IO, PostThread.UIThread) {

    override fun buildObservable(v: Void?): Observable<VerifyResultSimple> {
        // Each response also updates the shared flag behind VerifyResultUseCase.isVerified, and
        // setVerified drops that update while no user is logged in.
        return AudioUserCenterApi.ApiProvider2.getInstance().reqPhoneRoomVerifyInfoSimple().map { info ->
            VerifyResultUseCase.setVerified(info.phone == 1)
            VerifyResultSimple(info.phone == 1, info.verified == 1)
        }.toObservable()
    }

    companion object
}
