/*
 * Logs a failed room dismissal and completes the Boolean Single with false instead of an error, so
 * subscribers need no error handler for SDK failures.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

internal class DeleteRoomFailureCallback(private val emitter: SingleEmitter<Boolean>) :
    OnFailure {
    override fun onFailure(e: Error) {
        KLog.info(TAG, "deleteRoom: onFailure err:$e")
        emitter.onSuccess(false)
    }

}
