package com.brilano.book.im.api.accuse.dto

class AccusedRoom {
    var accusedUid: Long = 0L
        private set
    var roomId: Long = 0L
        private set
    var comment: String = ""
        private set
    var commentType: Long = 0L
        private set

    override fun toString(): String {
        return "AccusedRoom(accusedUid=$accusedUid, roomId=$roomId, comment='$comment$commentType)"
    }

}
