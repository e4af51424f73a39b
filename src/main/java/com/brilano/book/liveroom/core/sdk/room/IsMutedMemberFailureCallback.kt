/*
 * Logs a failed mute-status query and ends the Boolean Observable with a plain Exception holding
 * the SDK error text, skipped if disposed. Unlike mute and unmute failures, it emits no false
 * value.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.ObservableEmitter
import tv.athena.klog.api.KLog

internal class IsMutedMemberFailureCallback(private val emitter: ObservableEmitter<Boolean>) :
    OnFailure {
    override fun onFailure(e: Error) {
        KLog.info(
            TAG,
            "isMutedMember: fail, error:$e"
        )
        if (!emitter.isDisposed) {
            emitter.onError(Exception("isMutedMember: fail, error:$e"))
        }
    }

}
