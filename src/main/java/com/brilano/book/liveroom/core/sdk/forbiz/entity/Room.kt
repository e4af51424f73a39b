/*
 * Wraps a private sid and defines four error codes, ending with OTHER.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.entity

/**
 * 该类用于对外暴露Room的信息
 */
class Room(private val sid: Long) {

    enum class ErrorCode {
        KICK_5_MINUTE,
        KICK_10_MINUTE,
        KICK_OFF_BLACK_LIST,

        OTHER
    }
}
