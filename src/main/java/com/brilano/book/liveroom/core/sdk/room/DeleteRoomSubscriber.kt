/*
 * Dismisses a chat room by id through a freshly fetched chat room service, exposed as a
 * Single<Boolean>. An inline success lambda logs and emits true, while DeleteRoomFailureCallback
 * emits false.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.Completion
import com.syroren.im.model.id.ChatRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getChatRoomService
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import tv.athena.klog.api.KLog

internal class DeleteRoomSubscriber(private val roomId: Long) : SingleOnSubscribe<Boolean> {

    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        val completion =
            Completion()
        completion.onSuccess {
            KLog.info(
                TAG,
                "deleteRoom: onSuccess roomId:$roomId"
            )
            emitter.onSuccess(true)
        }
        completion.onFailure(
            DeleteRoomFailureCallback(
                emitter
            )
        )
        // roomId is not checked here; any value, including 0, is sent to the SDK as given.
        getChatRoomService(
            HummerNetApi
        ).dismissChatRoom(
            ChatRoom(roomId),
            completion
        )
    }
}
