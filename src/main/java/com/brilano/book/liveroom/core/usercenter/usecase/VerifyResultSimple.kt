/*
 * Reduced verification result that carries only the phone and verified flags, built by
 * VerifyResultSimpleUseCase.
 */
package com.brilano.book.liveroom.core.usercenter.usecase

import android.support.annotation.Keep

@Keep
data class VerifyResultSimple(val phone: Boolean, val verified: Boolean)
