/*
 * Logs a failed basic-info fetch and closes the getRoomProps trace span opened by
 * GetRoomPropsSubscriber. It then errors the Single unless disposed; the span is closed even when
 * the error is dropped.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.chatroom.ChatRoomInfo
import com.syroren.im.model.completion.OnFailure
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

internal class GetRoomPropsFailureCallback(private val emitter: SingleEmitter<ChatRoomInfo>) :
    OnFailure {
    override fun onFailure(e: Error) {
        KLog.e(TAG, "getRoomProps: failed:$e")
        RoomTracer.end("getRoomProps")
        if (!emitter.isDisposed) {
            emitter.onError(IllegalStateException("getRoomProps fail: error = $e"))
        }
    }

}
