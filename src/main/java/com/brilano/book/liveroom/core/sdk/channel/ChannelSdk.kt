package com.brilano.book.liveroom.core.sdk.channel

import com.brilano.book.liveroom.core.liveroom.record.WatchRecordStore
import com.brilano.book.liveroom.lifecycle.LiveRoomLifeCycle
import com.brilano.book.liveroom.lifecycle.RoomLifecycle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Keeps the one room session of the app: the room screen creates it, the rest of the app asks
 * whether the user is in a room and which.
 */
object ChannelSdk {
    @JvmStatic
    val instance: ChannelSdk
        get() = this

    private var current: RoomLifecycle? = null
    private val joined = BehaviorSubject.createDefault(false)

    private val tracker = object : LiveRoomLifeCycle {
        override fun onOpenRoom(channelId: Long) {}

        override fun onJoinedRoom(channelId: Long) {
            WatchRecordStore.recordVisit(channelId, System.currentTimeMillis())
            joined.onNext(true)
        }

        override fun onLeavingRoom(channelId: Long) {}

        override fun onCloseRoom(channelId: Long, leaveCause: Throwable?) {
            // a closed session is no longer the room the user is in
            if (current?.getRoomId() == channelId) {
                current = null
            }
            joined.onNext(false)
        }
    }

    /** The session of room roomId: the current one if it is that room, else a new one. */
    @JvmStatic
    @Synchronized
    fun create(roomId: Long): RoomLifecycle {
        current?.let {
            if (it.getRoomId() == roomId) {
                return it
            }
            it.removeListener(tracker)
        }
        return RoomLifecycle(roomId).also {
            it.addListener(tracker)
            current = it
        }
    }

    @JvmStatic
    fun currentRoomLifecycle(): RoomLifecycle? = current

    /** Whether the user is in a room, now and after each join or leave. */
    fun joinedRoom(): Observable<Boolean> = joined
}
