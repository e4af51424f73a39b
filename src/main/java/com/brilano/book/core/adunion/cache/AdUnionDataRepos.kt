/*
 * Serves ads for an app ad position by combining a per-position cache with loads from one of
 * several ad platform adapters, and tracks one callback subscription per served ad so it can be
 * disposed later. fetchAds first recycles finished subscriptions for the position, reads the
 * position's config, picks a weighted advertiser, takes what the cache holds and asks the chosen
 * adapter only for the shortfall. Results are written back to the cache unless forceRefresh is
 * set, trimmed to the requested count, and passed through bindDisposables. bindDisposables,
 * recycleDispose, CallBackHandler and DisposeRecorder all share cacheDisposes, keyed by ad id, and
 * onDestroy clears both cache and subscriptions for a position.
 */
package com.brilano.book.core.adunion.cache

import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.AdUnionConfigRepository
import com.brilano.book.core.adunion.adapter.BDAdTransferAdapter
import com.brilano.book.core.adunion.adapter.GdtNativeAdAdapter
import com.brilano.book.core.adunion.adapter.ReaderAdapter
import com.brilano.book.core.adunion.adapter.TTAdTransferAdapter
import com.brilano.book.core.adunion.adapter.AdMobAdTransferAdapter
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdUseState
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.core.init.PolicyPermission
import com.brilano.book.ui.adunion.admob.AdMobNativeAd
import com.brilano.book.utils.DisposableUtils

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList

import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog

internal const val TAG = "AdUnionDataRepos"

object AdUnionDataRepos {

    /**
     * 广告获取原子操作
     */
    @JvmStatic
    fun getAds(adPosition: AppAdPosition, count: Int): Single<List<AdCacheData>> {
        // Wraps fetchAds without forced refresh, loading on the io scheduler and delivering on the
        // Android main thread; disposing the returned Single disposes the inner subscription
        // through setDisposable.
        return Single.create(SingleOnSubscribe<List<AdCacheData>> { emitter ->
            emitter.setDisposable(fetchAds(adPosition, count, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    emitter.onSuccess(it)
                }, {
                    KLog.info(TAG, "getAd error=${it.message}", it)
                    // If the caller has already disposed, the error is only logged and not
                    // delivered.
                    if (!emitter.isDisposed) {
                        emitter.onError(it)
                    }
                }))
        })
    }

    @JvmStatic
    fun fetchAds(
        adPosition: AppAdPosition,
        count: Int,
        forceRefresh: Boolean
    ): Single<List<AdCacheData>> {

        KLog.info(TAG, "adPosition=$adPosition, count=$count")
        // 不需要
        if (count <= 0 || adPosition == AppAdPosition.None || PolicyPermission.shouldShowPolicy()) {
            return Single.just(emptyList())
        }

        // 及时清理的策略，优先取一个新的可用对象
        recycleDispose(adPosition, false)

        // Any error from the config lookup or an adapter is turned into an empty list by
        // onErrorReturn below, so the write-back and paging step still runs and can return ads
        // already cached.
        return AdUnionConfigRepository.getAdConfig(adPosition)
            .doOnSuccess({
                KLog.info(TAG, "adPosition=$adPosition, 需要数量=$count")
            })
            .toSingle()
            .flatMap({ config ->
                val info = AdUnionConfigRepository.pickWeightedAdvertiser(config)
                loadCachedAds(count, forceRefresh, adPosition)
                    .flatMap({ it ->
                        val requestCount = count - it.size
                        // Only the shortfall is requested, for example count 3 with one valid
                        // cached ad asks the adapter for 2. loadCachedAds never returns more than
                        // count, so requestCount is never negative.
                        if (requestCount > 0) {
                            val unionType = info.adPlatform
                            KLog.info(TAG, "需要请求SDK广告个数=$requestCount, unionType=$unionType")
                            // The adapter is chosen by the advertiser's platform type, and any
                            // type not listed falls back to gdtAdapter.
                            if (unionType.type == AdUnionType.TTNET_UNION.type) {
                                ttNetAdapter.loadAds(adPosition, info, requestCount)
                            } else if (unionType.type == AdUnionType.GDT_UNION.type) {
                                gdtAdapter.loadAds(adPosition, info, requestCount)
                            } else if (unionType.type == AdUnionType.READER_UNION.type) {
                                readerAdapter.loadAds(adPosition, info, requestCount)
                            } else if (unionType.type == AdUnionType.BD_UNION.type) {
                                baiduAdapter.loadAds(adPosition, info, requestCount)
                            } else if (unionType.type == AdUnionType.AD_MOBILE.type) {
                                adMobAdapter.loadAds(adPosition, info, requestCount)
                            } else {
                                gdtAdapter.loadAds(adPosition, info, requestCount)
                            }
                        } else {
                            KLog.info(TAG, "缓存足够，当前缓存大小=${it.size}")
                            Single.just(it)
                        }

                    })
            })
            // 将错误转换为空对象，弱化后面观察者对错误的处理
            .onErrorReturn(ErrorToEmptyList)
            // 结果处理,加入缓存，过滤失效，分页，绑定Dispose
            .flatMap({ it ->

                // 结果回写缓存
                KLog.info(TAG, "loadResult size=${it.size}")
                // Forced refreshes bypass the cache in both directions: the fresh list is not
                // stored, and it is paged instead of the cache list.
                if (!forceRefresh) {
                    AdCache.addToCache(adPosition, it)
                }

                // 分页
                val ads: CopyOnWriteArrayList<AdCacheData> =
                    // 强制刷新的，返回最新的
                    if (forceRefresh) CopyOnWriteArrayList(it) else AdCache.getCacheList(adPosition)
                // Example: count 2, and after write-back the cache holds 3 valid ads, so the first
                // 2 are returned and bound to callback subscriptions.
                Single.just(
                    bindDisposables(selectAds(ads, count, false))
                )
            })

    }

    /**
     * 加载缓存广告
     */
    private fun loadCachedAds(
        i: Int,
        forceRefresh: Boolean,
        adPosition: AppAdPosition
    ): Single<List<AdCacheData>> {

        // 从缓存中取，但是数量不一定是符合预期的；做个分页
        var cache = CopyOnWriteArrayList<AdCacheData>()
        // With forceRefresh the cache is not read and an empty list is returned, so the full count
        // goes to the adapter.
        if (!forceRefresh) {
            cache = AdCache.getCacheList(adPosition)
            KLog.info(TAG, "从缓存中取需要=$i, 当前有=${cache.size}")
            // 只要有缓存，不管够不够，都给出事件触发
            if (cache.size > 0) {
                // Any non-empty cache is paged to at most i valid ads and bound right away, even
                // when it holds fewer than i.
                return Single.just(bindDisposables(selectAds(cache, i, false)))
            }
        }
        return Single.just(cache)
    }

    /**
     * 广告绑定disposes
     */
    @Synchronized
    private fun bindDisposables(ads: CopyOnWriteArrayList<AdCacheData>): CopyOnWriteArrayList<AdCacheData> {
        for (it in ads) {
            // Ads already tracked in cacheDisposes are skipped, so an ad served again keeps a
            // single wrapper and a single callback subscription. For a new ad, the action is
            // wrapped so bindView marks it USING, and the subscription's Disposable is stored by
            // DisposeRecorder while events go to CallBackHandler.
            if (!cacheDisposes.containsKey(it.id)) {
                it.adInfo.action = WrappedAdAction(it, it.adInfo.action)
                it.adInfo.callBackSubject
                    .doOnSubscribe(DisposeRecorder(it))
                    .subscribe(CallBackHandler(it), ErrorLogger)
            }
        }
        return ads
    }


    /**
     * 从缓存中挑选广告
     */
    private fun selectAds(
        cache: CopyOnWriteArrayList<AdCacheData>,
        i: Int,
        forceRefresh: Boolean
    ): CopyOnWriteArrayList<AdCacheData> {
        val result = CopyOnWriteArrayList<AdCacheData>()
        // Only ads kept by AdCache.filterValid are paged.
        val cacheList = AdCache.filterValid(cache)
        // EXPECT: 分页
        if (i - cacheList.size <= 0) {
            result.addAll(cacheList.subList(0, i))
        } else {
            KLog.info(TAG, "数量不足够，差{${i - cacheList.size}}个")
            if (forceRefresh) {
                // TODO 补全一份默认广告对象加入
                KLog.info(TAG, "补充一下自定义空白广告")
            } else {
                // 返回有效的广告
                result.addAll(cacheList)
            }
        }
        return result
    }

    /**
     * Goes straight to readerAdapter.loadCacheData, with no caching, paging or subscription
     * tracking.
     */
    fun requestAds(adPos: AppAdPosition, i: Int): Observable<List<AdCacheData>> {
        return readerAdapter.loadCacheData(adPos, i)
    }


    /**
     * 回收无用的dispose
     * 观察者已经fire了，到这里代表已经不需要了
     */
    @Synchronized
    private fun recycleDispose(adPosition: AppAdPosition, forceRefresh: Boolean) {
        try {
            KLog.info(TAG, "recycleDispose start adPosition {$adPosition, ${cacheDisposes.keys.size}}")
            val iterator = cacheDisposes.iterator()
            while (iterator.hasNext()) {
                val it = iterator.next()
                val ad = it.value.ad
                // Only entries for this position are checked; entries whose ad is null are kept.
                if (ad != null && adPosition == ad.adPosition) {
                    // An entry is released when its ad is USED, when forceRefresh is set and the
                    // ad is USING, or whenever its adTag is an AdMobNativeAd. fetchAds passes
                    // false, so ads currently bound to a view survive; onDestroy passes true.
                    if (ad.state == AdUseState.USED
                        || forceRefresh && AdUseState.USING == ad.state
                        || ad.adInfo.adTag is AdMobNativeAd
                    ) {
                        KLog.info(TAG, "recycleDispose_dispose{${ad.shortString()}")
                        DisposableUtils.dispose(it.value.disposable)
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while walking the LinkedHashMap.
                        iterator.remove()
                    }
                }
            }
        } catch (error: Exception) {
            // Exceptions are logged and swallowed, so a failed cleanup never stops fetchAds or
            // onDestroy.
            KLog.e(TAG, "recycleDispose ${error.message}")
        }
    }


    /**
     * 清理广告位的缓存和订阅
     */
    @JvmStatic
    fun onDestroy(adPosition: AppAdPosition) {
        KLog.info(TAG, "onDestroy $adPosition")
        // The cache is cleared first, then subscriptions are released with forceRefresh, so ads
        // still in use are disposed too.
        AdCache.destroyAds(adPosition)
        recycleDispose(adPosition, true)
    }

    /**
     * 广告加载分发器
     */
    private val ttNetAdapter: TTAdTransferAdapter = TTAdTransferAdapter()
    private val gdtAdapter: GdtNativeAdAdapter = GdtNativeAdAdapter()
    private val readerAdapter: ReaderAdapter = ReaderAdapter()
    private val baiduAdapter: BDAdTransferAdapter = BDAdTransferAdapter()
    private val adMobAdapter: AdMobAdTransferAdapter = AdMobAdTransferAdapter()

    /**
     * 容错:保存每一个订阅，关联输出class，以及回调信号的dispose，方便解绑
     */
    @ProguardKeepClass
    data class CacheAdDispose(var ad: AdCacheData?, var disposable: Disposable?)

    /**
     * 收集所有的广告Dispose
     */
    internal val cacheDisposes: MutableMap<String, CacheAdDispose> = LinkedHashMap()

}
