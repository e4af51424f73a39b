/*
 * Converts text chat content between a PlainContent holding a string and the protobuf Im.TextMsg
 * wire form. Incoming bytes are parsed into a TextMsg, and its text is wrapped in a PlainContent.
 * Outgoing content is cast to PlainContent, and its text is packed into a new TextMsg. The
 * database string is the bare text.
 */
package com.brilano.book.im.hide.chat2

import com.google.protobuf.InvalidProtocolBufferException
import com.syroren.im._internals.proto.Im
import com.syroren.im.model.chat.Content

/**
 * FellowMe 文本消息的编解码
 */

abstract class FellowMeContentCodec: Content.Codec {

    /**
     * Returns a fixed type number; the other codecs in this package return 10003 and 10004.
     */
    override fun type(): Int {
        return 10001
    }

    override fun makeChatContent(data: String): Content {
        return PlainContent(data)
    }

    override fun makeChatContent(data: ByteArray): Content {
        // If the bytes are not a valid TextMsg, the exception is printed and textMsg stays null,
        // so the result is a PlainContent with empty text rather than a thrown error.
        var textMsg: Im.TextMsg? = null
        try {
            textMsg = Im.TextMsg.newBuilder().mergeFrom(data).build()
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
        return PlainContent(textMsg?.text ?: "")
    }

    override fun makePBBytes(content: Content): ByteArray {
        // The cast throws ClassCastException for any Content other than PlainContent.
        val chatContent = content as PlainContent
        val msgBody = Im.TextMsg.newBuilder()
            .setText(chatContent.text)
            .build()
        return msgBody.toByteArray()
    }

    /**
     * 把 Content 对象转成存入 DB 的 String
     */
    override fun makeDBString(content: Content): String {
        return (content as PlainContent).text
    }

    override fun toString(): String {
        return "FellowMeChatContent"
    }
}
