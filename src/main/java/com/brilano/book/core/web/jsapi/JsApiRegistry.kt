/*
 * registerProviders registers WelfareTaskProvider and then AllApiProvider with
 * ApiProviderRegistry. JvmName exposes it to Java as JsApiRegistry.registerProviders().
 */
@file:JvmName("JsApiRegistry")

package com.brilano.book.core.web.jsapi

import com.brilano.book.ui.base.web.ApiProviderRegistry

fun registerProviders() {
    ApiProviderRegistry.register(WelfareTaskProvider)
    ApiProviderRegistry.register(AllApiProvider)
}
