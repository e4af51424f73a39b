/*
 * Mutable user profile with uid, name, avatar URL, sex and room id; sex defaults to 1.
 */
package com.brilano.book.im.api.model

class UserInfo {
    var uid: Long = 0
    var name: String = ""
    var iconUrl: String = ""
    var sex: Int = 1
    var roomId: Long = 0L

    override fun toString(): String {
        return "UserInfo(uid=$uid, name='$name', iconUrl='$iconUrl$sex)"
    }

}
