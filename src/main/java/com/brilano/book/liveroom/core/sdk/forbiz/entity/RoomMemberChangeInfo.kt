package com.brilano.book.liveroom.core.sdk.forbiz.entity

/**
 * 成员变更
 */
internal class RoomMemberChangeInfo {
    /**
     * COUNT is the only change type defined.
     */
    enum class ChangeType{
        COUNT
    }
}
