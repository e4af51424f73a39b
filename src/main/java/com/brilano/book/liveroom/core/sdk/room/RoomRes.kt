package com.brilano.book.liveroom.core.sdk.room

/**
 * Outcome of a chat-room call: success, the SDK's code (0 on success), its message and extra.
 */
data class RoomRes(val success: Boolean, val code: Int, val msg: String, val extra: String? = null)
