/*
 * Holds the uid, room id and name of a reported published chat plus its message strings, none
 * reassignable from outside.
 */
package com.brilano.book.im.api.accuse.dto

class AccusedPublishChat {
    var accusedUid: Long = 0L
        private set

    var roomId: Long = 0L
        private set

    var name: String = ""
        private set

    /**
     * Only the list reference is locked by the private setter; the ArrayList's contents can still
     * be changed.
     */
    var messageInfoList: ArrayList<String> = ArrayList()
        private set

    override fun toString(): String {
        return "AccusedPublishChat(accusedUid=$accusedUid, roomId=$roomId, name='$name', messageInfoList=$messageInfoList)"
    }

}
