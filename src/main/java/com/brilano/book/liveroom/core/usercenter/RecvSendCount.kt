/*
 * Pairs a user id with that user's received and sent gift counts.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

@Keep
data class RecvSendCount(
        var nUid: Long,
        var nRecvGift: Long,
        var nSendGift: Long
)
