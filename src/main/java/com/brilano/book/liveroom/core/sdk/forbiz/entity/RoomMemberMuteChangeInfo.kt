package com.brilano.book.liveroom.core.sdk.forbiz.entity

import tv.athena.annotation.ProguardKeepClass

/**
 * 禁言广播
 */
@ProguardKeepClass
data class RoomMemberMuteChangeInfo(
    var isMuted: Boolean,
    var operatorUid: Long,
    var fellows: List<Long>?,
    var reason: String?
)
