/*
 * Wraps a text string as HMR Content; registerCodec registers a TextCodec subclass bound to
 * TextContent, and toString returns the text.
 */
package com.brilano.book.im.hide.chat2

import com.syroren.im.model.chat.Content

class TextContent(val text: String) : Content() {
    companion object {
        fun registerCodec() {
            Content.registerCodec(TextContentCodec())
        }

        class TextContentCodec : TextCodec() {
            override fun contentClass() = TextContent::class.java
        }

    }

    override fun toString(): String {
        return text
    }
}
