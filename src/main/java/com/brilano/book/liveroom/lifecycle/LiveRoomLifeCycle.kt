package com.brilano.book.liveroom.lifecycle

/**
 * Callbacks for joining, leaving, opening and closing a live room, keyed by channelId.
 */
interface LiveRoomLifeCycle {
    /**
     * 加入房间成功，成为频道成员
     */
    fun onJoinedRoom(channelId: Long)

    /**
     * 离开房间
     */
    fun onLeavingRoom(channelId: Long)

    /**
     * 开启 Room 时调用
     */
    fun onOpenRoom(channelId: Long)

    /**
     * 关闭 Room 时调用，leaveCause 为关闭 Room 的错误原因，如果没有错误原因，则为 null
     */
    fun onCloseRoom(channelId: Long, leaveCause: Throwable?)
}
