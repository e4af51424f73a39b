package tv.athena.auth.api

import android.net.Uri
import tv.athena.thirdparty.api.ThirdPartyProduct

/** Stand-in for the maker's sign-in service (tv.athena.auth.api): a signed-in account. */
data class AccountInfo(
    val uid: Long = 0,
    val nickname: String = "",
    val headUrl: Uri = Uri.EMPTY,
    val isNewUser: Boolean = false,
    val product: ThirdPartyProduct = ThirdPartyProduct.NONE
)
