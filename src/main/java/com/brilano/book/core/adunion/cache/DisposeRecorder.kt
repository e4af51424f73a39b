/*
 * Stores the Disposable for an ad's callback subscription in cacheDisposes under the ad's id at
 * subscribe time, replacing any earlier entry. CallBackHandler and recycleDispose later use this
 * entry to dispose the subscription.
 */
package com.brilano.book.core.adunion.cache

import com.brilano.book.core.adunion.cache.AdUnionDataRepos.CacheAdDispose
import com.brilano.book.core.adunion.cache.AdUnionDataRepos.cacheDisposes
import com.brilano.book.core.adunion.model.AdCacheData

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 记录，容器化
 */
internal class DisposeRecorder(val data: AdCacheData) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        cacheDisposes[data.id] = CacheAdDispose(data, disposable)
    }

}
