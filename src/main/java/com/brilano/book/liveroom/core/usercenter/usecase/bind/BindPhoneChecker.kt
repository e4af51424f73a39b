package com.brilano.book.liveroom.core.usercenter.usecase.bind

import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase

/** Taking a seat and public chat need a bound phone: the verified-phone flag the user centre keeps. */
object BindPhoneChecker {

    fun isBound(): Boolean = VerifyResultUseCase.isVerified()
}
