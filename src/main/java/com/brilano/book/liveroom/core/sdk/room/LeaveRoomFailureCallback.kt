/*
 * Logs a failed leave, closes the leave trace span started in LeaveRoomSubscriber, and emits a
 * failed RoomRes value. A null error falls back to code -101 and a fixed message.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

internal class LeaveRoomFailureCallback(private val emitter: SingleEmitter<RoomRes>) : OnFailure {
    override fun onFailure(e: Error?) {
        KLog.info(
            TAG,
            "leaveRoom onFail:$e"
        )
        RoomTracer.end("leave")
        emitter.onSuccess(
            RoomRes(
                false,
                e?.code ?: -101,
                e?.desc ?: "leaveRoom fail",
                e?.extra
            )
        )
    }

}
