/*
 * Completes a role removal Single with a RoomRes marked successful, with code 0, a fixed message
 * and no extra data.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.OnSuccess
import io.reactivex.SingleEmitter

internal class CancelUserRoleSuccessCallback(private val emitter: SingleEmitter<RoomRes>) :
    OnSuccess {
    override fun onSuccess() {
        emitter.onSuccess(
            RoomRes(
                true,
                0,
                "cancelUserRole success"
            )
        )
    }

}
