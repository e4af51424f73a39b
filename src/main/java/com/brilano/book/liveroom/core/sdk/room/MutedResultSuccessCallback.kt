/*
 * Forwards the SDK's mute-status answer for isMutedMember: it logs the answer, emits it as the
 * Observable's only value and completes.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.OnSuccessArg
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.ObservableEmitter
import tv.athena.klog.api.KLog

internal class MutedResultSuccessCallback(private val emitter: ObservableEmitter<Boolean>) :
    OnSuccessArg<Boolean> {
    override fun onSuccess(b: Boolean) {
        KLog.info(
            TAG,
            "isMutedMember: onSuccess result=$b"
        )
        emitter.onNext(b)
        emitter.onComplete()
    }

}
