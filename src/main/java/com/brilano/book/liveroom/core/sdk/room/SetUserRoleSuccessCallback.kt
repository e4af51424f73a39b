/*
 * Completes a role assignment Single with a successful RoomRes, code 0 and a fixed message.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.OnSuccess
import io.reactivex.SingleEmitter

internal class SetUserRoleSuccessCallback(private val emitter: SingleEmitter<RoomRes>) :
    OnSuccess {
    override fun onSuccess() {
        emitter.onSuccess(
            RoomRes(
                true,
                0,
                "setUserRole success"
            )
        )
    }

}
