package tv.im

/**
 * 用户登出后重新打开 HMR 的原因
 */
class UserLogout(val uid: Long) : Exception()
