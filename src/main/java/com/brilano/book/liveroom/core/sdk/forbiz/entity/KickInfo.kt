package com.brilano.book.liveroom.core.sdk.forbiz.entity

/**
 * 踢人广播
 */
data class KickInfo(
    var chatRoom: SdkRoomInfo,
    var adminUid: Long,
    var fellowUidList: List<Long>,
    var reason: String?
)
