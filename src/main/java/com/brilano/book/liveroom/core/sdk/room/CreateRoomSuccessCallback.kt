/*
 * Logs the newly created room and emits a CreateRoomResult flagged successful, carrying the id the
 * SDK gave the room.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.OnSuccessArg
import com.syroren.im.model.id.ChatRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

internal class CreateRoomSuccessCallback(private val emitter: SingleEmitter<CreateRoomResult>) :
    OnSuccessArg<ChatRoom> {
    override fun onSuccess(room: ChatRoom) {
        KLog.info(TAG, "createRoom: onSuccess room: $room")
        emitter.onSuccess(
            CreateRoomResult(
                true,
                room.getId()
            )
        )
    }

}
