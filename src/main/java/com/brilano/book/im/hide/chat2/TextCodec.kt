/*
 * Converts TextContent to and from a protobuf TextMsg for the wire, and to and from the raw text
 * for the database, under content type 10002; subclasses supply only contentClass.
 */
package com.brilano.book.im.hide.chat2

import com.google.protobuf.InvalidProtocolBufferException
import com.syroren.im._internals.proto.Im
import com.syroren.im.model.chat.Content

abstract class TextCodec : Content.Codec {
    override fun type(): Int = 10002

    override fun makeChatContent(data: ByteArray): Content {
        var textMsg: Im.TextMsg? = null
        try {
            textMsg = Im.TextMsg.newBuilder().mergeFrom(data).build()
        } catch (e: InvalidProtocolBufferException) {
            e.printStackTrace()
        }
        // If the bytes fail to parse, textMsg stays null and an empty TextContent is returned
        // instead of throwing.
        return TextContent(textMsg?.text ?: "")
    }

    override fun makePBBytes(content: Content): ByteArray {
        // Casts to TextContent, so passing any other Content subclass throws ClassCastException.
        val text: String = (content as TextContent).text
        return Im.TextMsg.newBuilder().setText(text).build().toByteArray()
    }

    override fun makeDBString(content: Content): String {
        return (content as TextContent).text
    }

    override fun makeChatContent(data: String): Content {
        return TextContent(data)
    }

    override fun toString(): String {
        return "FellowEachOtherCodec"
    }
}
