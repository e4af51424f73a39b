/*
 * Wraps plain text as HMR Content; registerCodec registers a codec bound to PlainContent through
 * contentClass, and toString returns the raw text.
 */
package com.brilano.book.im.hide.chat2

import com.syroren.im.model.chat.Content

class PlainContent(val text: String) : Content() {
    companion object {
        fun registerCodec() {
            Content.registerCodec(PlainContentCodec())
        }

        class PlainContentCodec : FellowMeContentCodec() {
            override fun contentClass() = PlainContent::class.java
        }

    }

    override fun toString(): String {
        return text
    }
}
