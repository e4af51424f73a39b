/*
 * Joins a chat room through the cached service and maps the SDK's four join outcomes onto a
 * Single<Boolean>. Success emits true; a password challenge, an app challenge and an SDK failure
 * each end in an error. Every outcome closes the join trace span opened at subscribe. Only success
 * sets currentRoom, which the package uses to scope events and room operations.
 */
package com.brilano.book.liveroom.core.sdk.room

import com.syroren.im.Error
import com.syroren.im.chatroom.Challenges
import com.syroren.im.model.id.ChatRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.JoinRoomFailException
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.NeedPasswordException
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.TAG
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.currentRoom
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi.getCachedChatRoomService
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import tv.athena.klog.api.KLog

internal class JoinRoomSubscriber(private val room: ChatRoom) : SingleOnSubscribe<Boolean> {
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        RoomTracer.start("join")
        getCachedChatRoomService(
            HummerNetApi
        ).join(
            room,
            LinkedHashMap(),
            object : Challenges.JoiningCompletion {
                // Challenges are not answered. A password challenge fails the join with its own
                // exception type, so callers can tell it apart from other failures.
                override fun onReceiveChallenge(challenge: Challenges.Password?) {
                    KLog.info(
                        TAG,
                        "joinRoom onReceiveChallenge password"
                    )
                    RoomTracer.end("join")
                    if (!emitter.isDisposed) {
                        emitter.onError(
                            NeedPasswordException(
                                "joinRoom onReceiveChallenge password"
                            )
                        )
                    }
                }

                override fun onReceiveChallenge(challenge: Challenges.AppChallenge?) {
                    KLog.info(
                        TAG,
                        "joinRoom onReceiveChallenge appChallenge"
                    )
                    RoomTracer.end("join")
                    if (!emitter.isDisposed) {
                        emitter.onError(
                            JoinRoomFailException(
                                "joinRoom onReceiveChallenge app"
                            )
                        )
                    }
                }

                override fun onSucceed() {
                    KLog.info(
                        TAG,
                        "joinRoom success"
                    )
                    // Set before emitting, so by the time subscribers see true, events and
                    // room-scoped calls already target this room.
                    currentRoom = room
                    RoomTracer.end("join")
                    // Emits from a new thread, so downstream work without its own observeOn runs
                    // there instead of on the SDK callback thread.
                    Thread(Runnable {
                        emitter.onSuccess(true)
                    }).start()
                }


                override fun onFailure(error: Error) {
                    KLog.info(TAG, "joinRoom onFail:$error")
                    RoomTracer.end("join")
                    if (!emitter.isDisposed) {
                        // Keeps the SDK code on the exception so callers can branch on it; the
                        // message is the Error's toString.
                        emitter.onError(JoinRoomFailException(error.toString(), error.code))
                    }
                }
            }
        )
    }
}
