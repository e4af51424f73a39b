package com.brilano.book.liveroom.core.sdk.forbiz.entity

/**
 * Whom to kick out of the room, for how many seconds, and why.
 */
data class KickSetting(val uid: Long, val time: Long, val reason: String? = null)
