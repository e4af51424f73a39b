package tv.athena.thirdparty.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.IThridPartyTakeANumberListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyProduct

/**
 * Stand-in for the maker's third-party sign-in base (tv.athena.thirdparty.impl): one product's
 * login; a product that can't take the phone number answers so.
 */
abstract class ThirdPartyLogin(private val thirdPartyProduct: ThirdPartyProduct) {
    open fun getProduct(): ThirdPartyProduct = thirdPartyProduct

    abstract fun login(activity: AeFragmentActivity, listener: IThirdPartyListener)

    open fun requestPhoneNumber(activity: AeFragmentActivity, listener: IThridPartyTakeANumberListener) {
        val msg = "not available"
        listener.onTANFailed(thirdPartyProduct,
            ThirdPartyFailResult(ThirdPartyFailResult.FailType.THIRDPARTY_ARCH, -1, msg), Exception(msg))
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean = false

    open fun release() {}

    open fun recycle() {}

    open fun logout() {}
}
