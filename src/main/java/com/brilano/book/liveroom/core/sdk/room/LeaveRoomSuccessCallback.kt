/*
 * On a successful leave, logs, ends the leave trace span and emits a successful RoomRes with code
 * 0 and a fixed message.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.OnSuccess
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

internal class LeaveRoomSuccessCallback(private val emitter: SingleEmitter<RoomRes>) : OnSuccess {
    override fun onSuccess() {
        KLog.info(TAG, "leaveRoom onSuccess")
        RoomTracer.end("leave")
        emitter.onSuccess(
            RoomRes(
                true,
                0,
                "leaveRoom success"
            )
        )
    }

}
