package tv.athena.auth.api

/** Stand-in for the maker's sign-in service (tv.athena.auth.api): the session's account (empty: no sign-in here). */
object AuthModel {
    @JvmStatic
    fun getAuthInfo(): AccountInfo = AccountInfo()
}

/** Stand-in for the maker's sign-in service: the session's state (NONE: no sign-in here). */
object AuthState {
    const val NONE = 0
    const val SUCCESS = 1
    const val INVALID = 2

    @JvmStatic
    var state = NONE

    /** True when the session's token was refused. */
    fun isInvalid(): Boolean = state == INVALID
}

/** Stand-in for the maker's sign-in service: the session record, kept by the service. */
object AuthSession {
    @JvmStatic
    fun save() {
    }
}
