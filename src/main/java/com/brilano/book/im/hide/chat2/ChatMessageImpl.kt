/*
 * Holds one chat message as a mutable IChatMessage: identity, type, send state, sender and
 * receiver ids, sender profile fields, link and room data, and source and target app types. Every
 * field has a default, so a new instance is usable before anything is assigned. State-change
 * listeners are kept in a HashSet that this code only adds to and clears, and toString dumps every
 * field for logging through logStr.
 */
package com.brilano.book.im.hide.chat2

import com.brilano.book.im.api.code.ChatMessageType
import com.brilano.book.im.api.code.SendState
import com.brilano.book.im.api.model.IChatMessage

class ChatMessageImpl : IChatMessage {
    private val tag = "ChatMessage"

    /**
     * Empty until assigned; nothing in this class generates a uuid.
     */
    override var uuid = ""
    override var messageType =
        ChatMessageType.text     // 消息类型
    override var content = ""// 消息的内容
    override var sendState =
        SendState.sending // 发送的状态
    override var sender = 0L        // 发送者的id
    override var receiver = 0L      // 接收者的id
    override var timestamp = 0L     // 消息的时间戳
    override var isSend = false     // 是否发送或者是接收的消息

    override var iconUrl = ""       // 发送方头像
    override var name = ""          // 发送方昵称
    override var sex: Int = 2       // 性别
    override var picUrl = ""        // 图片地址
    override var link = ""          // 链接跳转地址
    override var linkType: Int = 0  // 链接跳转类型
    override var roomId = 0L        // 房间id
    override var title = ""         // 标题
    override var fromAppType = ""    // 消息来自什么应用
    override var toAppType = ""      // 消息发送到那个应用

    /**
     * Recomputed from toString on every read, so it always reflects the current field values.
     */
    override val logStr: String
        get() = toString()

    /**
     * Despite the singular name, removes every registered listener at once.
     */
    override fun removeStateChangeListener() {
        stateListeners.clear()
    }

    // 监听
    val stateListeners = HashSet<IChatMessage.OnStateChanged>()
    /**
     * A HashSet ignores a listener that is equal to one already added, so registering the same
     * listener twice keeps a single entry.
     */
    override fun addStateChangeListener(listener: IChatMessage.OnStateChanged) {
        stateListeners.add(listener)
    }

    /**
     * Includes the tag and then every field in declaration order.
     */
    override fun toString(): String {
        return "ChatMessage(" +
                "TAG='$tag', " +
                "uuid='$uuid', " +
                "messageType=$messageType, " +
                "content='$content', " +
                "sendState=$sendState, " +
                "sender=$sender, " +
                "receiver=$receiver, " +
                "timestamp=$timestamp, " +
                "isSend=$isSend, " +
                "iconUrl='$iconUrl', " +
                "name='$name', " +
                "sex=$sex, " +
                "picUrl='$picUrl', " +
                "link='$link', " +
                "linkType=$linkType, " +
                "roomId=$roomId, " +
                "title='$title', " +
                "fromAppType='$fromAppType', " +
                "toAppType='$toAppType'"

    }
}
