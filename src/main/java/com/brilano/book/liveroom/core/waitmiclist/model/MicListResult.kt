package com.brilano.book.liveroom.core.waitmiclist.model

/**
 * Outcome of joining or leaving the wait-mic queue: the server's result code (0 = done) and message.
 */
data class MicListResult(val code: Int, val msg: String?) {
    val isSuccess: Boolean
        get() = code == 0
}
