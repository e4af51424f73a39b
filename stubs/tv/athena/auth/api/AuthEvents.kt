package tv.athena.auth.api

import tv.athena.core.sly.SlyMessage

/** Stand-in for the maker's sign-in service (tv.athena.auth.api): the events it posts on Sly. */
data class LoginSuccessEvent(val uid: Long) : SlyMessage

data class LogoutEvent(val uid: Long) : SlyMessage

data class KickOutEvent(val uid: Long, val msg: String) : SlyMessage
