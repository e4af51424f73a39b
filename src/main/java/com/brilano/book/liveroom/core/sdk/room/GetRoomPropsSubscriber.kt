/*
 * Fetches a room's basic info as a Single<ChatRoomInfo> from the cached service. The request is
 * bracketed by a RoomTracer span named getRoomProps, which whichever callback fires then closes.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.chatroom.ChatRoomInfo
import com.syroren.im.model.completion.CompletionArg
import com.syroren.im.model.id.ChatRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import tv.athena.klog.api.KLog

internal class GetRoomPropsSubscriber(private val roomId: Long) :
    SingleOnSubscribe<ChatRoomInfo> {

    override fun subscribe(emitter: SingleEmitter<ChatRoomInfo>) {
        KLog.info(
            TAG,
            "getRoomProps: roomId:$roomId"
        )
        val arg: CompletionArg<ChatRoomInfo> =
            CompletionArg()
        arg.onSuccess(
            GetRoomPropsSuccessCallback(
                emitter
            )
        )
        arg.onFailure(
            GetRoomPropsFailureCallback(
                emitter
            )
        )
        // Logs the subscribing thread, which depends on the scheduler the caller chose with
        // subscribeOn.
        KLog.info(TAG, "getRoomProps: thread:${Thread.currentThread()}")
        // Started right before the request, under the same label that both callbacks pass to end.
        RoomTracer.start("getRoomProps")
        getCachedChatRoomService(
            HummerNetApi
        ).fetchBasicInfo(
            ChatRoom(roomId),
            arg
        )
    }
}
