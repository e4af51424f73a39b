/*
 * Supplies the JavaScript API namespaces for a WebViewFragment under page key AllApiProvider. Each
 * createApi call builds new User, NaviBridge and LiveRoomNamespace instances on that fragment's
 * context, and LiveRoomNamespace also gets its childFragmentManager.
 */
package com.brilano.book.core.web.jsapi

import com.brilano.book.ui.base.web.ApiProvider
import com.brilano.book.ui.base.web.Namespace
import com.brilano.book.ui.base.web.WebViewFragment

object AllApiProvider : ApiProvider {
    override fun createApi(webViewFragment: WebViewFragment): List<Namespace> {
        return listOf(
            User(webViewFragment.context),
            NaviBridge(webViewFragment.context),
            LiveRoomNamespace(webViewFragment.context, webViewFragment.childFragmentManager)
        )
    }

    override fun getPageKey(): String {
        return "AllApiProvider"
    }

}
