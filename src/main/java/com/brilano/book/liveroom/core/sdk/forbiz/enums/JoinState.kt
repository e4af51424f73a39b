/*
 * Seven states that cover a join attempt, the leave that follows it, and a failure state for each.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.enums

/**
 * Join音视频房间的状态码
 */
enum class JoinState{
    /**
     * 未尝试Join
     */
    NONE,

    /**
     * 已尝试过，调leave后的状态
     */
    LEAVED,

    /**
     * 正在Join中
     */
    JOINING,

    JOINED,

    JOIN_FAIL,

    LEAVING,

    LEAVE_FAIL
}
