/*
 * Contract for a single chat message. It holds the uuid that IChatService's reSend and getMoreMsg
 * take, the sender and receiver uids, content, display fields, link data and the delivery state.
 */
package com.brilano.book.im.api.model

import com.brilano.book.im.api.code.ChatMessageType
import com.brilano.book.im.api.code.SendState

interface IChatMessage {

    /**
     * Notified with the new SendState. The only removal method takes no argument, so it cannot
     * target one listener.
     */
    interface OnStateChanged {
        fun change(newState: SendState)
    }
    var uuid: String
    var sender: Long
    var receiver: Long
    var content: String
    var timestamp: Long // （从1970年1月1日开始到现在的毫秒数）（UTC）
    var isSend: Boolean // 我这边发送的消息（true），还是对方发送的消息（false）
    var sendState: SendState //消息发送状态
    var iconUrl: String
    var name: String
    var sex: Int // 该人的性别
    var messageType: ChatMessageType
    var picUrl: String
    var roomId: Long
    var link: String
    var linkType: Int

    var fromAppType: String
    var toAppType: String

    val title: String
    fun addStateChangeListener(listener: OnStateChanged)
    fun removeStateChangeListener()

    val logStr: String
}
