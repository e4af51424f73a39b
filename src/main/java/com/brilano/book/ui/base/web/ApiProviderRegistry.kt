/*
 * Maps page keys to ApiProvider instances. Registering a duplicate key replaces the earlier
 * provider, and unknown keys yield null.
 */
package com.brilano.book.ui.base.web

/**
 * 按页面标识注册并创建各页面的Api
 */
object ApiProviderRegistry {
    private val providers = mutableMapOf<String, ApiProvider>()

    fun register(apiProvide: ApiProvider) {
        providers[apiProvide.getPageKey()] = apiProvide
    }

    fun createApiFor(pageKey: String, webViewFragment: WebViewFragment): List<Namespace>? {
        return providers[pageKey]?.createApi(webViewFragment)
    }
}
