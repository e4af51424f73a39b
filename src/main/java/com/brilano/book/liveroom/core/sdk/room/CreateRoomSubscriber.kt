/*
 * Adapts the SDK's createChatRoom call to a Single that yields a CreateRoomResult. The success and
 * failure callbacks both emit a value, so this Single never errors for SDK failures.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.chatroom.ChatRoomInfo
import com.syroren.im.model.completion.CompletionArg
import com.syroren.im.model.id.ChatRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getChatRoomService
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CreateRoomSubscriber(private val name: String) :
    SingleOnSubscribe<CreateRoomResult> {
    override fun subscribe(emitter: SingleEmitter<CreateRoomResult>) {
        val arg =
            CompletionArg<ChatRoom>()
        arg.onSuccess(
            CreateRoomSuccessCallback(
                emitter
            )
        )
        arg.onFailure(
            CreateRoomFailureCallback(
                emitter
            )
        )
        // Uses a freshly fetched service, not the cached one. Only the name is set on the
        // ChatRoomInfo; the other three fields are null.
        getChatRoomService(
            HummerNetApi
        ).createChatRoom(
            ChatRoomInfo(name, null, null, null),
            arg
        )
    }
}
