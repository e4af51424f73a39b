/*
 * Carries a flower count together with a Long expiry time value.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

@Keep
data class SendFlowerResp(
        var nFlowerNum: Int,
        var nExpireTimeLong: Long
)
