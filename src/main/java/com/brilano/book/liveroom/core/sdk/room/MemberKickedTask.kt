/*
 * Runnable that the chat room listener starts on its own thread for each kick push. When it runs,
 * it republishes the kick on memberKickSubject as a KickInfo holding the room, the operator id and
 * the kicked user ids.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.id.ChatRoom
import com.syroren.im.model.id.User
import com.brilano.book.liveroom.core.sdk.forbiz.entity.SdkRoomInfo
import com.brilano.book.liveroom.core.sdk.forbiz.entity.KickInfo
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.currentRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.memberKickSubject
import tv.athena.klog.api.KLog

internal class MemberKickedTask(
    private val room: ChatRoom,
    private val admin: User,
    private val fellows: List<User>,
    private val reason: String,
) : Runnable {
    override fun run() {
        KLog.info(
            TAG,
            "onMemberKicked: chatRoom:$room, admin:$admin, fellow size:${fellows.size}, reason:$reason"
        )
        // The current-room check runs on this thread, not when the push arrived. An empty kicked
        // list is also dropped, so every emitted KickInfo names at least one user.
        currentRoom?.let {
            if (it.getId() == room.getId() && fellows.isNotEmpty()) {
                memberKickSubject.onNext(
                    KickInfo(
                        SdkRoomInfo(room),
                        admin.getId(),
                        fellows.map { it.getId() },
                        reason
                    )
                )
            }
        }
    }

}
