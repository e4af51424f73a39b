/*
 * Builds an Observable of muted user ids for one room. The success callback maps the user set to
 * ids and completes; the failure callback errors. fetchMutedUsers is then called on the cached
 * service, and each subscription sends its own request.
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

/**
 * 获取被禁言的用户列表
 */
internal class FetchMutedMembersSubscriber(private val roomId: Long) :
    ObservableOnSubscribe<List<Long>> {
    override fun subscribe(emitter: ObservableEmitter<List<Long>>) {
        KLog.info(TAG, "fetchMutedMembers: roomId:$roomId")
        val room = ChatRoom(roomId)
        val argument =
            CompletionArg<Set<User>>()
        argument.onSuccess(
            FetchMutedMembersSuccessCallback(
                emitter
            )
        )
        argument.onFailure(
            FetchMutedMembersFailureCallback(
                emitter
            )
        )
        getCachedChatRoomService(HummerNetApi).fetchMutedUsers(room, argument)
    }

}
