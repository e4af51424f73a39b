/*
 * Kicks one user from the currently joined room through the cached service, exposed as a
 * Single<RoomRes>. A missing room or uid 0 ends in IllegalArgumentException. Otherwise, SDK
 * success and failure both become RoomRes values, and the success message names the uid.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.chatroom.ChatRoomService
import com.syroren.im.model.completion.Completion
import com.syroren.im.model.id.User
import com.brilano.book.liveroom.core.sdk.forbiz.entity.KickSetting
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.currentRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import com.brilano.book.utils.FP
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import tv.athena.klog.api.KLog

internal class KickUserSubscriber(
    private val kickSetting: KickSetting
) : SingleOnSubscribe<RoomRes> {

    override fun subscribe(emitter: SingleEmitter<RoomRes>) {
        KLog.info(
            TAG,
            "kickUser: kickInfo:${kickSetting.toString()}"
        )
        // Reads currentRoom once so the null check and the kick use the same room.
        val room = currentRoom
        if (room == null || kickSetting.uid == 0L) {
            if (!emitter.isDisposed) {
                emitter.onError(IllegalArgumentException("kickUser param invalid"))
            }
            return
        }
        val completion =
            Completion()
        completion.onSuccess {
            emitter.onSuccess(
                RoomRes(
                    true,
                    0,
                    "kick user ${kickSetting.uid} success"
                )
            )
        }
        completion.onFailure(
            KickUserFailureCallback(
                emitter
            )
        )
        val params =
            HashMap<ChatRoomService.EKickInfo, String>()
        // The time is always sent as a string; for example, a time of 300 becomes "300". The
        // reason key is added only for a non-empty reason.
        params[ChatRoomService.EKickInfo.Time] =
            kickSetting.time.toString()
        if (!FP.isEmpty(kickSetting.reason)) {
            params[ChatRoomService.EKickInfo.Reason] =
                kickSetting.reason!!
        }
        getCachedChatRoomService(
            HummerNetApi
        ).kick(
            room,
            User(
                kickSetting.uid
            ),
            params,
            completion
        )
    }
}
