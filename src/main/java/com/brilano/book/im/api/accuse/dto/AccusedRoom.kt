/*
 * Mutable report payload for a room: target uid, room id, comment and a numeric comment type.
 */
package com.brilano.book.im.api.accuse.dto

class AccusedRoom {
    var accusedUid: Long = 0L
    var roomId: Long = 0L
    var comment: String = ""
    var commentType: Long = 0L

    override fun toString(): String {
        return "AccusedRoom(accusedUid=$accusedUid, roomId=$roomId, comment='$comment$commentType)"
    }

}
