package com.brilano.book.ui.base.web

/**
 * 页面注册的Api提供者
 */
interface ApiProvider {
    /**
     * 返回页面标识，注册时作为key
     */
    fun getPageKey(): String;

    /**
     * 为指定的WebViewFragment创建本页的Api
     */
    fun createApi(webViewFragment: WebViewFragment): List<Namespace>
}
