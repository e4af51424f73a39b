/*
 * Changes one basic-info property of the currently joined room through the cached service,
 * returning a Single<RoomRes>. Unlike the role calls, a missing room gives a failed RoomRes value
 * with code -100 rather than an error. SDK failures also arrive as values.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.chatroom.ChatRoomInfo
import com.syroren.im.model.completion.Completion
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.currentRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import tv.athena.klog.api.KLog

internal class SetRoomPropSubscriber(
    private val propKey: ChatRoomInfo.BasicInfoType,
    private val propValue: String?,
) : SingleOnSubscribe<RoomRes> {
    override fun subscribe(emitter: SingleEmitter<RoomRes>) {
        val room = currentRoom
        if (room == null) {
            emitter.onSuccess(
                RoomRes(
                    false,
                    -100,
                    "setRoomPropString invalid param"
                )
            )
            return
        }
        // The map holds one entry, and a null value is sent as an empty string; for example,
        // setRoomProperty(key, null) sends key mapped to "".
        val properties =
            HashMap<ChatRoomInfo.BasicInfoType, String>(2)
        properties[propKey] = propValue ?: ""
        val completion =
            Completion()
        completion.onSuccess {
            KLog.info(TAG, "setRoomPropString: success")
            // The success message echoes the original value, so it shows null rather than the
            // empty string that was sent.
            emitter.onSuccess(
                RoomRes(
                    true,
                    0,
                    "setRoomPropString success propKey:${propKey.toString()} propValue:$propValue"
                )
            )
        }
        completion.onFailure(
            SetRoomPropFailureCallback(
                emitter
            )
        )
        getCachedChatRoomService(HummerNetApi).changeBasicInfo(
            room,
            properties,
            completion
        )
    }
}
