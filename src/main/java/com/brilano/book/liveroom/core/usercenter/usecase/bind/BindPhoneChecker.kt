package com.brilano.book.liveroom.core.usercenter.usecase.bind

import com.brilano.book.liveroom.core.usercenter.usecase.VerifyResultUseCase
import tv.belreria.auth.model.LoginAccount
import tv.belreria.auth.service.AuthService

/**
 * Taking a seat and public chat need a bound phone: an account signed in by phone has one, another
 * has one once the user centre's verified-phone flag says so.
 */
object BindPhoneChecker {

    fun isBound(): Boolean = VerifyResultUseCase.isVerified()
            || AuthService.isUserLoggedIn && AuthService.loginType2 == LoginAccount.LoginType.PHONE
}
