package tv.athena.auth.api

import android.os.Handler
import android.os.Looper
import tv.athena.core.sly.Sly

/** Stand-in for the maker's sign-in service (tv.athena.auth.api): the session's account (empty when signed out). */
object AuthModel {
    internal var account = AccountInfo()

    @JvmStatic
    fun getAuthInfo(): AccountInfo = account
}

/** Stand-in for the maker's sign-in service: the session's state. */
object AuthState {
    const val NONE = 0
    const val SUCCESS = 1
    const val INVALID = 2

    @JvmStatic
    var state = NONE

    /** True when the session's token was refused. */
    fun isInvalid(): Boolean = state == INVALID
}

/** Stand-in for the maker's sign-in service: the session record; saving it on logout ends the session. */
object AuthSession {
    @JvmStatic
    fun save() {
        val uid = AuthModel.account.uid
        if (uid == 0L) return
        AuthModel.account = AccountInfo()
        AuthState.state = AuthState.NONE
        Handler(Looper.getMainLooper()).post { Sly.post(LogoutEvent(uid)) }
    }
}
