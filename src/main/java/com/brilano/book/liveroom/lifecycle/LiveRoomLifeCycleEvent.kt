package com.brilano.book.liveroom.lifecycle

/**
 * States of a room channel, from joining through having left.
 */
enum class LiveRoomLifeCycleEvent {
    JOINING,// 加入中
    IN_CHANNEL, // 在房间中
    LEAVING,// 离开中
    LEAVED_CHANNEL // 已离开房间
}
