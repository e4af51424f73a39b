/*
 * Moves multi-picture text content between MultPicTextContent and raw strings or UTF-8 bytes
 * without decoding its JSON, so the same string serves as the wire bytes and the database value.
 * Each step logs its input at debug level. The content class comes from subclasses such as
 * MultPicTextContent.MultPicTextCodecImpl.
 */
package com.brilano.book.im.hide.chat2

import com.syroren.im.model.chat.Content
import tv.athena.klog.api.KLog

/**
 * 多图文消息类型
 */
abstract class MultPicTextCodec: Content.Codec {

    override fun type(): Int = 10003

    override fun makeChatContent(data: String): Content {
        KLog.debug(LOG_TAG, "makeChatContent data = $data")
        return MultPicTextContent(data)
    }

    override fun makeChatContent(data: ByteArray): Content {
        KLog.debug(LOG_TAG, "makeChatContent ByteArray = ${String(data, Charsets.UTF_8)}")
        return MultPicTextContent(String(data, Charsets.UTF_8))
    }

    override fun makePBBytes(content: Content): ByteArray {
        KLog.debug(LOG_TAG, "makePBBytes content=$content")
        // Kotlin's toByteArray encodes as UTF-8 by default, which matches the UTF-8 decode in
        // makeChatContent, so the text round-trips unchanged.
        return (content as MultPicTextContent).content.toByteArray()
    }

    override fun makeDBString(content: Content): String {
        KLog.debug(LOG_TAG, "makeDBString content = $content")
        return (content as MultPicTextContent).content
    }

    companion object {
        private const val LOG_TAG = "MultPicTextCodec"
    }
}
