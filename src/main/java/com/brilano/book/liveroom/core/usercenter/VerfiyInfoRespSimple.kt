/*
 * Carries integer phone and verified values, and @Keep keeps the class from being stripped or
 * renamed.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

@Keep
data class VerfiyInfoRespSimple(
        var phone: Int,
        var verified: Int
)
