package tv.athena.auth.api

/** Stand-in for the maker's sign-in service (tv.athena.auth.api): why a sign-in request failed (code 0: done). */
data class AuthFailResult(val code: Int, val message: String) {
    companion object {
        /** The answer to every request: the sign-in service can't be had here. */
        @JvmField
        val UNAVAILABLE = AuthFailResult(-1, "sign-in service unavailable")
    }
}
