package tv.im

/**
 * 用户登录后重新打开 HMR 的原因
 */
class UserLogin(val uid: Long) : Exception()
