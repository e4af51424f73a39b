/*
 * Reports a failed role assignment as a RoomRes with success false, using the SDK error fields, or
 * -100 and a fixed message when the error is null.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import io.reactivex.SingleEmitter

internal class SetUserRoleFailureCallback(private val emitter: SingleEmitter<RoomRes>) :
    OnFailure {
    override fun onFailure(e: Error?) {
        emitter.onSuccess(
            RoomRes(
                false,
                e?.code ?: -100,
                e?.desc ?: "setUserRole fail",
                e?.extra
            )
        )
    }

}
