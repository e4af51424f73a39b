/*
 * Logs a failed room creation but still completes the Single normally. The emitted
 * CreateRoomResult has success false and room id 0, plus the SDK error code and description copied
 * onto it.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

internal class CreateRoomFailureCallback(private val emitter: SingleEmitter<CreateRoomResult>) :
    OnFailure {
    override fun onFailure(e: Error) {
        KLog.info(TAG, "createRoom: onFailed err:$e")
        emitter.onSuccess(
            CreateRoomResult(
                false,
                0L
            ).apply {
                errorCode = e.code
                errorMsg = e.desc
            }
        )
    }

}
