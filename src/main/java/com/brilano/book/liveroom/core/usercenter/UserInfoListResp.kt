/*
 * Wraps a list of LoginService.AudioUserInfo entries as one response object.
 */
package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep
import tv.belreria.auth.service.LoginService

@Keep
data class UserInfoListResp(var aryUserInfo: List<LoginService.AudioUserInfo>)
