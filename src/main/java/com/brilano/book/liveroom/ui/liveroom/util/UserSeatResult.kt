/*
 * A mutable data holder for a boolean result, an integer code and a message.
 */
package com.brilano.book.liveroom.ui.liveroom.util

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class UserSeatResult(
    var result: Boolean,
    var code: Int,
    var msg: String
)
