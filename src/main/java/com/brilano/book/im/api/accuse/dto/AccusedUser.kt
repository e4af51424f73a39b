package com.brilano.book.im.api.accuse.dto

class AccusedUser {
    var accusedUid: Long = 0L
        private set
    var roomId: Long = 0L
        private set
}
