/*
 * Logs the failed mute, emits false and completes, so the SDK error details reach only the log.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.ObservableEmitter
import tv.athena.klog.api.KLog

internal class MuteMemberFailureCallback(private val emitter: ObservableEmitter<Boolean>) :
    OnFailure {
    override fun onFailure(e: Error) {
        KLog.info(
            TAG,
            "mutedMember: fail, error:$e"
        )
        emitter.onNext(false)
        emitter.onComplete()
    }

}
