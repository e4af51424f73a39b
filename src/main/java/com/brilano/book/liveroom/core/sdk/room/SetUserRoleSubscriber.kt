/*
 * Grants a role to one user in the currently joined room through addRole on the cached service, as
 * a Single<RoomRes>. No joined room, uid 0 or an empty role ends in IllegalArgumentException. SDK
 * outcomes arrive as RoomRes values from the two callbacks.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.Completion
import com.syroren.im.model.id.User
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.currentRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import com.brilano.book.utils.FP
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import tv.athena.klog.api.KLog

internal class SetUserRoleSubscriber(
    private val targetUid: Long,
    private val role: String,
) : SingleOnSubscribe<RoomRes> {

    override fun subscribe(emitter: SingleEmitter<RoomRes>) {
        KLog.info(
            TAG,
            "setUserRole: targetUid:$targetUid, role:$role, mChatRoom:$currentRoom"
        )
        // Read once into a local, so a concurrent leaveRoom cannot null the room between the check
        // and addRole.
        val room = currentRoom
        if (
            room == null || targetUid == 0L || FP.isEmpty(role)
        ) {
            if (!emitter.isDisposed) {
                emitter.onError(IllegalArgumentException("setUserRole params invalid"))
            }
            return
        }
        val completion =
            Completion()
        completion.onSuccess(
            SetUserRoleSuccessCallback(
                emitter
            )
        )
        completion.onFailure(
            SetUserRoleFailureCallback(
                emitter
            )
        )
        val chatRoomService = getCachedChatRoomService(
            HummerNetApi
        )
        chatRoomService.addRole(
            room,
            User(targetUid),
            role,
            completion
        )
    }
}
