package tv.athena.auth.api

/** Stand-in for the maker's sign-in service (tv.athena.auth.api): the answers to sign-in requests. */
interface IAuthListener {
    fun onLoginSuccess(info: AccountInfo)
    fun onLoginFailed(result: AuthFailResult)
    fun onRequestVerificationCodeRes(result: AuthFailResult)
    fun onLoginCancel()
    fun onLoginInterceptor(account: AccountInfo)
}

/** Stand-in for the maker's sign-in service: the answer to a phone binding. */
interface IBindCallback {
    fun onBindFailed(result: AuthFailResult)
    fun onBindSuccess()
}
