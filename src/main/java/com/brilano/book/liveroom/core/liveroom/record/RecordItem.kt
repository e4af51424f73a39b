/*
 * Holds one room record whose identity rests only on nChannelID, so two items with the same
 * channel but different titles or times are equal and collapse into one entry in sets or maps.
 */
package com.brilano.book.liveroom.core.liveroom.record

import android.support.annotation.Keep

import com.brilano.book.ui.util.FormatUtil

@Keep
class RecordItem {
    /**
     * 频道id/房间id
     */
    var nChannelID :Long = 0
    /**
     * 业务id
     */
    var nBID :Long = 0

    /**
     * 房主uid
     */
    var nOwnerUid :Long = 0

    /**
     * 房间名
     */
    var szRoomTitle :String? = null

    /**
     * 在线人数
     */
    var nOnlineNum :Long = 0

    /**
     * 房主头像地址
     */
    var szAvatar :String? = null

    /**
     * 房间创建时间
     */
    var nCreateTime = 0L
    /**
     * 最近更新时间
     */
    var recentUpTime = 0L

    override fun equals(other: Any?): Boolean {
        // Null or non-RecordItem arguments are never equal.
        return if (other !is RecordItem) {
            false
        } else other.nChannelID == nChannelID
    }

    /**
     * Hashes only nChannelID to match equals, so the hash stays the same when any other field
     * changes.
     */
    override fun hashCode(): Int = nChannelID.hashCode()

    /**
     * Only recentUpTime is formatted through FormatUtil.formatDateTime; nCreateTime is printed raw.
     */
    override fun toString() = "RecordItem(nChannelID=$nChannelID,nBID=$nBID,nOwnerUid=$nOwnerUid,szRoomTitle=$szRoomTitle,nOnlineNum=$nOnlineNum,szAvatar=$szAvatar,nCreateTime=$nCreateTime,recentUpTime=${FormatUtil.formatDateTime(recentUpTime)})"

}
