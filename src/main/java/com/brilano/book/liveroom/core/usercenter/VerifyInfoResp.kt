package com.brilano.book.liveroom.core.usercenter

import android.support.annotation.Keep

//房间 手机认证信息
@Keep
data class VerifyInfoResp(
        var phone:Int,
        var phoneNum:String,
        var room:Int,
        var sign:Int,
        var verified:Int)
