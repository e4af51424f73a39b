/*
 * Logs a successful mute, emits true and completes, giving the mute Observable its single value.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.OnSuccess
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.ObservableEmitter
import tv.athena.klog.api.KLog

internal class MuteMemberSuccessCallback(private val emitter: ObservableEmitter<Boolean>) :
    OnSuccess {
    override fun onSuccess() {
        KLog.info(
            TAG,
            "mutedMember: success"
        )
        emitter.onNext(true)
        emitter.onComplete()
    }

}
