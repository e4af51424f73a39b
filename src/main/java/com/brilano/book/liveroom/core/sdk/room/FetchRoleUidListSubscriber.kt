/*
 * Fetches a room's members grouped by role, emits only the uid list of the requested role, then
 * completes. SDK failures reach FetchRoleUidListFailureCallback as an error. The online flag goes
 * straight to fetchRoleMembers.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.model.completion.CompletionArg
import com.syroren.im.model.completion.OnSuccessArg
import com.syroren.im.model.id.ChatRoom
import com.syroren.im.model.id.User
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import tv.athena.klog.api.KLog

internal class FetchRoleUidListSubscriber(
    private val role: String,
    private val online: Boolean,
    private val roomId: Long,
) : ObservableOnSubscribe<List<Long>> {

    override fun subscribe(emitter: ObservableEmitter<List<Long>>) {
        KLog.info(TAG, "fetchRoleUidList: role:$role, online:$online")
        val room = ChatRoom(roomId)
        val argument =
            CompletionArg<Map<String, List<User>>>()
        argument.onSuccess(object : OnSuccessArg<Map<String, List<User>>> {
            override fun onSuccess(roleMembers: Map<String, List<User>>) {
                val targetRoleList = roleMembers[role]?.map { it.getId() }
                // When the role key is absent, Int.MIN_VALUE is logged as the size, so an absent
                // role can be told apart from an empty one in the logs.
                KLog.info(
                    TAG,
                    "fetchRoleUidList: success map size:${roleMembers.size}, target role list size:${targetRoleList?.size ?: Int.MIN_VALUE}"
                )
                // An absent role is emitted as an empty list, so subscribers never receive null.
                emitter.onNext(targetRoleList ?: ArrayList())
                emitter.onComplete()
            }

        })
        argument.onFailure(
            FetchRoleUidListFailureCallback(
                emitter
            )
        )
        getCachedChatRoomService(HummerNetApi).fetchRoleMembers(room, online, argument)
    }

}
