/*
 * Immutable result built by VerifyResultUseCase, holding four verification flags and the phone
 * number, with a toString listing every field.
 */
package com.brilano.book.liveroom.core.usercenter.usecase

import android.support.annotation.Keep

@Keep
data class VerifyResult(val phone: Boolean, val phoneNum: String, val room: Boolean, val sign: Boolean, val verified: Boolean) {

    override fun toString(): String {
        return "VerifyResult(phone=$phone, phoneNum='$phoneNum', room=$room, sign=$sign, verified=$verified)"
    }
}
