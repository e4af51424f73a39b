package com.brilano.book.liveroom.core.sdk.forbiz.publicchat

/**
 * Outcome of sending a public-chat message: the chat SDK's code and message on failure.
 */
data class PublicChatResult(val success: Boolean, val code: Int, val msg: String?)
