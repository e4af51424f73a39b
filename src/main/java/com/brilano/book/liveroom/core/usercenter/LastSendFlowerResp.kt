/*
 * Response that pairs an expiry time with a total time, both as Long.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

@Keep
data class LastSendFlowerResp(
        var nExpireTimeLong: Long,
        var nTotalTimeLong: Long
)
