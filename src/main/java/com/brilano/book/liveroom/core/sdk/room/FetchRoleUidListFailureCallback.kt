/*
 * Logs a failed role-member lookup and ends the uid-list Observable with an IllegalStateException
 * carrying the SDK error text, unless the subscriber has already disposed.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.ObservableEmitter
import tv.athena.klog.api.KLog

internal class FetchRoleUidListFailureCallback(private val emitter: ObservableEmitter<List<Long>>) :
    OnFailure {
    override fun onFailure(e: Error) {
        KLog.info(TAG, "fetchRoleUidList: fail, error:$e")
        if (!emitter.isDisposed) {
            emitter.onError(IllegalStateException("fetchRoleUidList fail, error = $e"))
        }
    }

}
