package tv.athena.thirdparty.api

import android.net.Uri

/** Stand-in for the maker's third-party sign-in API (tv.athena.thirdparty.api): a signed-in third-party user. */
data class ThirdPartyUser(
    val token: String,
    val uid: String,
    val nickname: String,
    val sex: Int,
    val headUrl: Uri,
    val extra: String
)

/** The API's other name for [ThirdPartyUser]. */
typealias ThirdPartyUserInfo = ThirdPartyUser

/** Stand-in: why a third-party sign-in failed. */
data class ThirdPartyFailResult(val type: FailType, val code: Int, val msg: String) {
    enum class FailType { THIRDPARTY_SDK, THIRDPARTY_ARCH }
}

/** Stand-in: the result of a third-party sign-in. */
interface IThirdPartyListener {
    fun onTPLSuccess(product: ThirdPartyProduct, user: ThirdPartyUser)
    fun onTPLFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, e: Exception)
    fun onCancel(product: ThirdPartyProduct) {}
}

/** Stand-in: the result of taking the phone number from the carrier. */
interface IThridPartyTakeANumberListener {
    fun onTANSuccess(product: ThirdPartyProduct, user: ThirdPartyUser)
    fun onTANFailed(product: ThirdPartyProduct, result: ThirdPartyFailResult, e: Exception)
}
