/*
 * In fetchAds' onErrorReturn, logs the error and yields an empty list so the chain can still write
 * back to the cache, page the results and return cached ads.
 */
package com.brilano.book.core.adunion.cache

import com.brilano.book.core.adunion.model.AdCacheData

import io.reactivex.functions.Function

import tv.athena.klog.api.KLog

/**
 * 将错误转换为空对象，弱化后面观察者对错误的处理
 */
internal object ErrorToEmptyList : Function<Throwable, List<AdCacheData>> {
    override fun apply(it: Throwable): List<AdCacheData> {
        KLog.e(TAG, "取广告报异常{${it.message}}")
        return emptyList()
    }
}
