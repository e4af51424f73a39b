/* Part of the stand-in for the maker's share service: the base of one product's share (QqShare, QZoneShare); see ShareApi. */
package tv.athena.share.impl

import android.content.Intent
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareMediaContent

abstract class ShareHandler(private val product: ShareProduct) {
    open fun getProduct(): ShareProduct = product

    abstract fun share(activity: AeFragmentActivity, listener: IShareListener, content: ShareMediaContent)

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean = false

    open fun clearListener() {}
}
