package com.brilano.book.liveroom.core.sdk.forbiz.entity

/**
 * 成员变更
 */
class RoomMemberChangeInfo(val changeType: ChangeType) {
    /** Members of the chat room (signed-in users). */
    var memberCount: Int = 0

    /** Visitors who are not signed in. */
    var visitorCount: Long = 0

    fun reset() {
        memberCount = 0
        visitorCount = 0
    }

    /**
     * COUNT is the only change type defined.
     */
    enum class ChangeType{
        COUNT
    }
}
