package com.brilano.book.http

import com.brilano.book.config.BasicConfig
import okhttp3.Interceptor
import okhttp3.Response

class CommonParamsInterceptor : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        // Device info and carrier and network type are gathered on every request rather than
        // cached here.
        val result = DeviceUtils.DeviceInfo()
        // The request is rebuilt with each value passed to b(...) under its key, and the chain
        // continues with that copy.
        return chain.proceed(
            chain.request().newBuilder()
                .b("ispType", DeviceUtils.getCarrierType().toString())
                .b("netType", DeviceUtils.getNetworkType().toString())
                .b("os", result.os)
                .b("osVersion", result.osVersion)
                .b("appVersion", result.channel)
                .b("model", result.model)
                .b("appid", BasicConfig.getInstance().tag)
                .b("channel", result.deviceId)
                .b("platform", result.protocolVersion)
                .b("hdid", BasicConfig.getInstance().extraTag)
                .build()
        )
    }
}
