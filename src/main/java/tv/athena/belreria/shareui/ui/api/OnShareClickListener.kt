package tv.athena.belreria.shareui.ui.api

import tv.athena.annotation.ProguardKeepClass
import tv.athena.share.api.ShareProduct

/**
 * 分享点击事件
 */
@ProguardKeepClass
interface OnShareClickListener {

    /**
     * 点击分享按钮
     *
     * @param product 分享平台
     */
    fun click(product: ShareProduct)
}
