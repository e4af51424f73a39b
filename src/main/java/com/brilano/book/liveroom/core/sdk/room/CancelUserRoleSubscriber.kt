/*
 * Wraps the SDK's removeRole call in an RxJava Single. On subscribe it checks its inputs against
 * the joined room, registers success and failure callbacks on a Completion, then sends the request
 * through the cached chat room service. Both SDK outcomes end as a RoomRes value; only invalid
 * input ends in onError.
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

internal class CancelUserRoleSubscriber(
    private val targetUid: Long,
    private val role: String,
) : SingleOnSubscribe<RoomRes> {

    override fun subscribe(emitter: SingleEmitter<RoomRes>) {
        KLog.info(
            TAG,
            "cancelUserRole: targetUid:$targetUid, role:$role, mChatRoom:$currentRoom"
        )
        // Reads the volatile currentRoom once, so the check and the call use the same room even if
        // leaveRoom clears the field in between.
        val room = currentRoom
        if (room == null || targetUid == 0L || FP.isEmpty(role)) {
            if (!emitter.isDisposed) {
                emitter.onError(IllegalArgumentException("cancelUserRole params invalid"))
            }
            return
        }
        val completion =
            Completion()
        completion.onSuccess(
            CancelUserRoleSuccessCallback(
                emitter
            )
        )
        completion.onFailure(
            CancelUserRoleFailureCallback(
                emitter
            )
        )
        getCachedChatRoomService(
            HummerNetApi
        ).removeRole(
            room,
            User(targetUid),
            role,
            completion
        )
    }
}
