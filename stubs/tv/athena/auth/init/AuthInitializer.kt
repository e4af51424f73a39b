package tv.athena.auth.init

import tv.athena.auth.api.AuthState

/** Stand-in for the maker's sign-in service (tv.athena.auth.init): starts the service with no session. */
object AuthInitializer {
    @JvmStatic
    fun init() {
        AuthState.state = AuthState.NONE
    }
}
