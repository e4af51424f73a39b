/*
 * Logs the failure, then ends the muted-members Observable with an IllegalStateException that
 * embeds the SDK error text. The error is not emitted if the subscriber has already disposed.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.ObservableEmitter
import tv.athena.klog.api.KLog

internal class FetchMutedMembersFailureCallback(private val emitter: ObservableEmitter<List<Long>>) :
    OnFailure {
    override fun onFailure(e: Error) {
        KLog.info(TAG, "fetchMutedMembers: fail, error:$e")
        if (!emitter.isDisposed) {
            emitter.onError(IllegalStateException("fetchMutedMembers fail, error = $e"))
        }
    }

}
