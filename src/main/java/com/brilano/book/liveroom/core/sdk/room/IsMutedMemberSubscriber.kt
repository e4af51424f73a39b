/*
 * Asks the cached chat room service whether one user is muted in a room, identified by id rather
 * than currentRoom. MutedResultSuccessCallback emits the SDK's Boolean answer once and completes;
 * failures become an error.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.CompletionArg
import com.syroren.im.model.id.ChatRoom
import com.syroren.im.model.id.User
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.klog.api.KLog

internal class IsMutedMemberSubscriber(
    private val roomId: Long,
    private val uid: Long
) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        KLog.info(TAG, "isMutedMember: roomId:$roomId,uid:$uid")
        val result = CompletionArg<Boolean>()
        result.onSuccess(
            MutedResultSuccessCallback(
                emitter
            )
        )
        result.onFailure(
            IsMutedMemberFailureCallback(
                emitter
            )
        )
        getCachedChatRoomService(HummerNetApi).isMuted(ChatRoom(roomId), User(uid), result)
    }

}
