/*
 * Mutes one user in the room given by id, not currentRoom, through the cached service. The
 * Observable emits one Boolean, true from MuteMemberSuccessCallback or false from
 * MuteMemberFailureCallback, then completes.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.Completion
import com.syroren.im.model.id.ChatRoom
import com.syroren.im.model.id.User
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.klog.api.KLog

internal class MuteMemberSubscriber(
    private val roomId: Long,
    private val uid: Long,
    private val reason: String?,
) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        KLog.info(TAG, "mutedMember: roomId:$roomId,uid:$uid")
        val room = ChatRoom(roomId)
        val completion =
            Completion()
        completion.onSuccess(
            MuteMemberSuccessCallback(
                emitter
            )
        )
        completion.onFailure(
            MuteMemberFailureCallback(
                emitter
            )
        )
        // A null reason is replaced with a fixed default text, so the SDK always receives a
        // reason.
        getCachedChatRoomService(HummerNetApi).muteMember(
            room,
            User(uid),
            reason ?: "禁言",
            completion
        )
    }
}
