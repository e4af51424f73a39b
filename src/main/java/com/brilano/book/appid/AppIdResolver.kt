/*
 * Returns one of two fixed app ids, picking the first when the HttpEnvSetting feature reports
 * production and the second otherwise.
 */
package com.brilano.book.appid

import com.duowan.mobile.main.feature.Features
import com.brilano.book.features.HttpEnvSetting

/**
 * App ID 解析器。
 *
 * 根据当前HTTP环境设置返回对应的AppId。
 */
object AppIdResolver {

    /**
     * 根据当前HTTP环境返回对应的AppId。
     */
    @JvmStatic
    fun appId(): Long {
        return if (Features.of(HttpEnvSetting::class.java).isProduction()) {
            1122112089L
        } else {
            1477328372L
        }
    }
}
