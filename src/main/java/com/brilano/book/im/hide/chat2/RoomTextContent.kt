/*
 * Holds a room text message as its raw string, which toString returns unchanged. The companion
 * defines the concrete RoomTextCodec subclass, and register passes an instance of it to
 * registerCodec.
 */
package com.brilano.book.im.hide.chat2

import com.syroren.im.model.chat.Content

/**
 * 房间文本聊天消息
 */
class RoomTextContent(val content: String = "") : Content() {

    private var extra = ""

    override fun toString(): String {
        return this.content
    }

    companion object {
        class RoomTextCodecImpl : RoomTextCodec() {
            override fun contentClass(): Class<out Content>  = RoomTextContent::class.java
        }

        fun register() {
            registerCodec(RoomTextCodecImpl())
        }


    }
}
