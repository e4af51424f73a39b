package tv.belreria.auth.model

/** The signed-in account as AuthService keeps it (JSON in MMKV "LoginInfoService"). */
data class LoginAccount(var uid: Long = 0, var headUrl: String? = null, var name: String? = null) {
    var gender: Int = 0
    var loginType: String? = null

    enum class LoginType {
        NONE, PHONE, QQ, WECHAT
    }
}
