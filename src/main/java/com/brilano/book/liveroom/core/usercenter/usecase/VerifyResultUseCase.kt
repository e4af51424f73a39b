/*
 * Fetches the full phone, room and sign verification info on the IO executor and delivers it on
 * the UI thread. The companion keeps a process-wide verified flag that follows the phone field of
 * the latest response from either use case. isVerified reports that flag only while a user is
 * logged in.
 */
package com.brilano.book.liveroom.core.usercenter.usecase

import com.brilano.book.liveroom.core.usercenter.AudioUserCenterApi
import com.brilano.book.repository.executor.PostThread
import com.brilano.book.repository.executor.ThreadExecutor
import com.brilano.book.repository.observer.UseCase
import io.reactivex.Observable
import tv.belreria.auth.service.AuthService

open class VerifyResultUseCase : UseCase<VerifyResult, Void?>(ThreadExecutor.IO, PostThread.UIThread) {

    override fun buildObservable(v: Void?): Observable<VerifyResult> {
        return AudioUserCenterApi.ApiProvider2.getInstance().reqPhoneVerifyInfo().map { info ->
            // stored directly, without the auth check done by setVerified
            verifiedFlag = info.phone == 1
            VerifyResult(
                    info.phone == 1,
                    info.phoneNum,
                    info.room == 1,
                    info.sign == 1,
                    info.verified == 1)
        }.toObservable()
    }

    companion object {

        /**
         * Only this companion can write the flag, and nothing here resets it on logout, so the
         * login check in isVerified is what hides a stale true.
         */
        private var verifiedFlag: Boolean = false

        fun isVerified(): Boolean {
            return AuthService.isUserLoggedIn && verifiedFlag
        }

        /**
         * Writes only while logged in, so a response that arrives after logout leaves the earlier
         * value in place.
         */
        fun setVerified(verify: Boolean) {
            if (AuthService.isUserLoggedIn) {
                verifiedFlag = verify
            }
        }
    }
}
