/*
 * Supplies the same three namespaces as AllApiProvider under page key WelfareTask. They are built
 * fresh on each createApi call from the given fragment's context, and LiveRoomNamespace also
 * receives its childFragmentManager.
 */
package com.brilano.book.core.web.jsapi

import com.brilano.book.ui.base.web.ApiProvider
import com.brilano.book.ui.base.web.Namespace
import com.brilano.book.ui.base.web.WebViewFragment

object WelfareTaskProvider : ApiProvider {
    override fun createApi(webViewFragment: WebViewFragment): List<Namespace> {
        return listOf(
            User(webViewFragment.context),
            NaviBridge(webViewFragment.context),
            LiveRoomNamespace(webViewFragment.context, webViewFragment.childFragmentManager)
        )
    }

    override fun getPageKey(): String {
        return "WelfareTask"
    }

}
