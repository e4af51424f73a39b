/*
 * Passes room text content through as plain strings. Wire bytes are decoded as UTF-8 into a
 * RoomTextContent, and the stored string is encoded back both for the protobuf payload and for the
 * database value. Only the two decoding paths log their input. The content class comes from
 * subclasses such as RoomTextContent.RoomTextCodecImpl.
 */
package com.brilano.book.im.hide.chat2

import com.syroren.im.model.chat.Content
import tv.athena.klog.api.KLog

/**
 * 房间文本消息类型
 */
abstract class RoomTextCodec: Content.Codec {

    override fun type(): Int = 10004


    /**
     * 从 PB 中把 content 解出
     */
    override fun makeChatContent(data: ByteArray): Content {
        KLog.debug(LOG_TAG, "makeChatContent ByteArray = ${String(data, Charsets.UTF_8)}")
        return RoomTextContent(String(data, Charsets.UTF_8))
    }

    override fun makeChatContent(data: String): Content {
        KLog.debug(LOG_TAG, "makeChatContent data = $data")
        return RoomTextContent(data)
    }

    /**
     * 把 RoomTextContent 转成 ByteArray
     */
    override fun makePBBytes(content: Content): ByteArray {
        // The cast throws ClassCastException for any other Content type; default toByteArray
        // encoding is UTF-8, which matches the decode in makeChatContent.
        return (content as RoomTextContent).content.toByteArray()
    }

    /**
     * 把 Content 对象转成存入 DB 的 String
     */
    override fun makeDBString(content: Content): String {
        return (content as RoomTextContent).content
    }

    companion object {
        private const val LOG_TAG = "RoomTextCodec"
    }
}
