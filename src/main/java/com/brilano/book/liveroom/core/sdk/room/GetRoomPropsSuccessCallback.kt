/*
 * Logs the fetched room name, ends the getRoomProps trace span started by GetRoomPropsSubscriber,
 * then emits the ChatRoomInfo as the Single's value.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.chatroom.ChatRoomInfo
import com.syroren.im.model.completion.OnSuccessArg
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

internal class GetRoomPropsSuccessCallback(private val emitter: SingleEmitter<ChatRoomInfo>) :
    OnSuccessArg<ChatRoomInfo> {
    override fun onSuccess(it: ChatRoomInfo) {
        KLog.info(
            TAG,
            "getRoomProps: success, name:${it.getName()}"
        )
        RoomTracer.end("getRoomProps")
        emitter.onSuccess(it)
    }

}
