/*
 * Exposes chat type codes, a violation state and a content length limit through read-only
 * companion getters over private fields.
 */
package com.brilano.book.im.api.code

class ChatConstants {
    companion object Accessor {
        private var TYPE_TEXT = 1
        private var TYPE_FELLOW_ME = 2
        private var TYPE_FELLOW_EACH_OTHER = 3

        /**
         * STATE_BLOCK_ME has no getter, so nothing outside the companion can read it.
         */
        private const val STATE_BLOCK_ME = 4
        private var STATE_WEIFA = 5

        private var MAX_CONTENT_LENGTH = 105

        /**
         * Nothing in the companion reassigns these vars, so each getter returns its initial value;
         * 1, 2 and 3 equal the codes of ChatMessageType text, fellowMe and fellowEachOther.
         */
        val typeText: Int
            get() = TYPE_TEXT
        val fellowMeType: Int
            get() = TYPE_FELLOW_ME
        val fellowEachOtherType: Int
            get() = TYPE_FELLOW_EACH_OTHER
        val weifaState: Int
            get() = STATE_WEIFA
        val maxContentLength: Int
            get() = MAX_CONTENT_LENGTH
    }
}
