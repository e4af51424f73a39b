package com.brilano.book.im.hide.model

/** The signed-in user's IM summary from audio/user/login. */
class LoginInfo {
    var uid: Long = 0
    var nickName: String = ""
    var followNum: Int = 0
    var friendNum: Int = 0
    var fanNum: Int = 0
}
