package com.brilano.book.liveroom.core.sdk.room

/**
 * Outcome of creating a chat room: its id on success; on failure the SDK's code and message
 * (10004: the name holds sensitive words).
 */
data class CreateRoomResult(val success: Boolean, val roomId: Long) {
    var errorCode: Int = 0
    var errorMsg: String? = null
}
