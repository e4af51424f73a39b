/*
 * OkHttp interceptor that copies each request and adds device, network, app, channel and
 * identifier headers to the copy before passing it down the chain.
 */
package com.brilano.book.http

import com.brilano.book.config.BasicConfig
import okhttp3.Interceptor
import okhttp3.Response

class CommonParamsInterceptor : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        // A fresh DeviceInfo is created per request. addHeader appends, so a header already
        // present on the request ends up with two values.
        val result = DeviceUtils.DeviceInfo()
        // The request is rebuilt with each value passed to addHeader(...) under its key, and the chain
        // continues with that copy.
        return chain.proceed(
            chain.request().newBuilder()
                .addHeader("ispType", DeviceUtils.getCarrierType().toString())
                .addHeader("netType", DeviceUtils.getNetworkType().toString())
                .addHeader("os", result.os)
                .addHeader("osVersion", result.osVersion)
                .addHeader("appVersion", result.appVersion)
                .addHeader("model", result.model)
                .addHeader("appid", BasicConfig.getInstance().tag)
                .addHeader("channel", result.channelId)
                .addHeader("platform", result.platform)
                .addHeader("hdid", BasicConfig.getInstance().extraTag)
                .build()
        )
    }
}
