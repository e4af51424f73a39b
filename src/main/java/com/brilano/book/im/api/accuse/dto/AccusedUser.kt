/*
 * Mutable report payload naming the accused uid and a room.
 */
package com.brilano.book.im.api.accuse.dto

class AccusedUser {
    var accusedUid: Long = 0L
    var roomId: Long = 0L
}
