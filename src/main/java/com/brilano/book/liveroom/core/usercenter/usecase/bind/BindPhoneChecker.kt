package com.brilano.book.liveroom.core.usercenter.usecase.bind

import tv.belreria.auth.model.LoginAccount
import tv.belreria.auth.service.AuthService

/** Taking a seat and public chat need a bound phone: an account signed in by phone has one. */
object BindPhoneChecker {

    fun isBound(): Boolean =
        AuthService.isUserLoggedIn && AuthService.loginType2 == LoginAccount.LoginType.PHONE
}
