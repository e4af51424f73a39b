/*
 * Login records are immutable values: the builder copies one with a new flag, and the store
 * replaces a null record with an empty one.
 */
package tv.athena.auth.api

/** Stand-in for the maker's sign-in service (tv.athena.auth.api): a login record. */
data class LoginInfo(val uid: Long = 0, val loggedIn: Boolean = false, val certified: Boolean? = null) {
    class Builder(from: LoginInfo? = null) {
        private var info = from ?: LoginInfo()

        fun setLoggedIn(loggedIn: Boolean): Builder {
            info = info.copy(loggedIn = loggedIn)
            return this
        }

        fun build(): LoginInfo = info
    }
}

/** Stand-in for the maker's sign-in service: the current and last login and logout records. */
object LoginInfoStore {
    private var login = LoginInfo()
    private var logout = LoginInfo()
    private var lastLogin = LoginInfo()
    private var lastLogout = LoginInfo()

    @JvmStatic
    fun getLoginInfo(): LoginInfo = login

    @JvmStatic
    fun getLogoutInfo(): LoginInfo = logout

    @JvmStatic
    fun getLastLoginInfo(): LoginInfo = lastLogin

    @JvmStatic
    fun getLastLogoutInfo(): LoginInfo = lastLogout

    @JvmStatic
    fun setLoginInfo(info: LoginInfo?) {
        login = info ?: LoginInfo()
    }

    @JvmStatic
    fun setLastLoginInfo(info: LoginInfo?) {
        lastLogin = info ?: LoginInfo()
    }

    @JvmStatic
    fun setLastLogoutInfo(info: LoginInfo?) {
        lastLogout = info ?: LoginInfo()
    }
}
