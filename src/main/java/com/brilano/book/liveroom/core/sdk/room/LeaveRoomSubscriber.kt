/*
 * Sends the SDK leave request for a room as a Single<RoomRes>. Both callbacks emit a value, so SDK
 * failures never surface as errors. leaveRoom has already cleared currentRoom before this runs.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.Completion
import com.syroren.im.model.id.ChatRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class LeaveRoomSubscriber(private val room: ChatRoom) : SingleOnSubscribe<RoomRes> {
    override fun subscribe(emitter: SingleEmitter<RoomRes>) {
        val completion =
            Completion()
        completion.onSuccess(
            LeaveRoomSuccessCallback(
                emitter
            )
        )
        completion.onFailure(
            LeaveRoomFailureCallback(
                emitter
            )
        )
        // The span starts after the callbacks are registered, right before the request, and each
        // callback ends it.
        RoomTracer.start("leave")
        getCachedChatRoomService(
            HummerNetApi
        ).leave(
            room,
            completion
        )
    }
}
