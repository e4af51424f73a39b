/*
 * Looks up the share service through Axis and applies its config; it does nothing if the service
 * or config is null.
 */
package tv.athena.belreria.shareui.ui

import tv.athena.core.axis.Axis
import tv.athena.share.api.IShareService

/**
 * 分享管理
 */
object ShareUiManager {

    /**
     * 应用分享相关配置
     */
    fun applyShareConfig() {
        val shareService = Axis.getService(IShareService::class.java)
        shareService?.config()?.apply()
    }
}
