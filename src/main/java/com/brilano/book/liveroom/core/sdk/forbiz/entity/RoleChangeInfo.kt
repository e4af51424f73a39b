/*
 * Records one role added to or removed from fellowUid by adminUid in a room.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.entity

/**
 * 管理角色变更
 */
data class RoleChangeInfo(
    var type: ChangeType,
    var chatRoom: SdkRoomInfo,
    var role: String,
    var adminUid: Long,
    var fellowUid: Long
) {
    enum class ChangeType {
        ADD, REMOVE
    }
}
