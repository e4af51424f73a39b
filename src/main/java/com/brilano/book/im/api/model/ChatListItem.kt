/*
 * Models one conversation row with the peer's identity, latest message preview, unread count, send
 * state and time. Its natural order sorts newer timestamps first, so a sorted list puts the most
 * recent conversations at the top. The class is Serializable for Java serialization.
 */
package com.brilano.book.im.api.model

import com.brilano.book.im.api.code.ChatMessageType
import com.brilano.book.im.api.code.SendState
import java.io.Serializable

class ChatListItem : Serializable, Comparable<ChatListItem> {
    var uid: Long = 0
    var iconUrl: String = ""
    var name: String = ""
    var lastMsg: String = ""
    var noReadNum: Int = 0
    var sendState: SendState = SendState.unknow
    var isSend: Boolean = false // 我这边发送的消息（true），还是对方发送的消息（false）
    /**
     * Defaults to 2, whereas RelationUser and UserInfo default sex to 1.
     */
    var sex: Int = 2 // 该人的性别
    var timestamp: Long = 0// （从1970年1月1日开始到现在的毫秒数）（UTC）
    var messageType: ChatMessageType = ChatMessageType.unknow
    var picUrl: String = ""

    var roomId: Long = 0
    var fromAppType: String = ""
    var toAppType: String = ""


    /**
     * Returns -1 when this item is newer, so items with timestamps 200 and 100 sort as 200, 100.
     * Equal timestamps give 0, which leaves their relative order to the sort.
     */
    override fun compareTo(other: ChatListItem): Int {
        return when {
            other.timestamp < timestamp -> -1
            other.timestamp == timestamp -> 0
            else -> 1
        }
    }

    override fun toString(): String {
        return "对应chat信息ChatListItem(uid=$uid, iconUrl='$iconUrl', name='$name', lastMsg='$lastMsg'" +
                ", noReadNum=$noReadNum, sendState=$sendState, isSend=$isSend" +
                "$sex, timestamp=$timestamp, messageType=$messageType" +
                "${picUrl}', roomId=${roomId}, fromAppType='${fromAppType}', toAppType='${toAppType}')"
    }

}
