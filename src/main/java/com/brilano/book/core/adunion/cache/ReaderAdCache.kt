/*
 * Holds the reader page's working list of ads for one position, seeded from AdCache by init and
 * topped up from AdUnionDataRepos. getAdForReader serves element 0 of the cache when it holds at
 * least three ads, after invalid ones are pruned; otherwise it requests six ads, merges and sorts
 * them into the list and returns element 0. Each cached ad's callBackSubject is subscribed once,
 * tracked by id in disposables, and a show, click or destroy event removes that ad and disposes
 * its subscription. onDestroy hands USING TTNET_UNION ads back to AdCache for reuse, then destroys
 * and clears all state. All state lives in this object, so getAdForReader uses whatever position
 * init last set.
 */
package com.brilano.book.core.adunion.cache

import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdInfoCallBack
import com.brilano.book.core.adunion.model.AdInfoCallBackEvent
import com.brilano.book.core.adunion.model.AdUseState
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.utils.DisposableUtils
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import tv.athena.klog.api.KLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 文章阅读页广告缓存管理
 *
 * 注意广告的到处和引用在0这个位置！
 */
object ReaderAdCache {
    /**
     * The same list object is always kept; every refresh clears and refills it in place.
     */
    private var adCacheList: CopyOnWriteArrayList<AdCacheData> = CopyOnWriteArrayList()
    /**
     * Keyed by ad id; a key being present means that ad's callbacks are already subscribed.
     */
    private val disposables = mutableMapOf<String, AdUnionDataRepos.CacheAdDispose>()
    private var adPosition: AppAdPosition = AppAdPosition.None

    @JvmStatic
    fun init(adPos: AppAdPosition) {
        adPosition = adPos
        // Seeding happens only while the list is empty, so calling init again with another
        // position changes adPosition but keeps the ads already held.
        if (adCacheList.size <= 0) {
            KLog.info("ReaderAdUnionCache", "init add findAdCache")
            // 把缓存的广告对象拿出来，添加到当前对象每一个广告都是切合实际设置监听
            addAds(AdCache.getCacheList(adPos))
        }

        KLog.info("ReaderAdUnionCache", "init mAdCacheDataList size=${adCacheList.size}")
    }

    /**
     * 添加广告至文章广告缓存列表
     *
     * @param cacheAdList 要添加的广告列表
     * @param clearIfCacheAdListIsNullOrEmpty 为true时，新广告列表和缓存列表都会排序
     */
    private fun addAds(
        cacheAdList: List<AdCacheData>?,
        clearIfCacheAdListIsNullOrEmpty: Boolean = false
    ) {

        // With the flag set, the whole list is sorted again after merging, so new ads take their
        // place by AdCacheData's ordering rather than by arrival.
        var newAdList = if(clearIfCacheAdListIsNullOrEmpty) cacheAdList?.sorted() else cacheAdList
        newAdList?.forEach {
            if (!adCacheList.contains(it)) {
                adCacheList.add(it)
                KLog.info("ReaderAdUnionCache", "addAd{${it.shortString()}}")
            }
        }

        if (clearIfCacheAdListIsNullOrEmpty) {
            val adList = adCacheList.sorted()
            adCacheList.clear()
            adCacheList.addAll(adList)
        }

        // Runs over the whole list but subscribes only ids not yet in disposables.
        subscribeCallbacks()
    }

    /**
     * 订阅广告事件回调
     */
    private fun subscribeCallbacks() {
        //避免重复监听广告事件回调
        adCacheList.forEach {
            //订阅事件前检查是否已经被监听
            if (!disposables.containsKey(it.id)) {
                // doOnSubscribe stores the disposable before any event can be delivered, so the
                // removal consumer can always find it by id.
                it.adInfo.callBackSubject
                    //存储Dispose对象，便于取消
                    .doOnSubscribe(StoreDisposableConsumer(it))
                    //广告显示、点击或销毁后从缓存中移除
                    .subscribe(RemoveAdOnEventConsumer(it))
            }
        }
    }

    /**
     * 获取文章阅读页所需广告
     *
     * 行为说明：
     * 1.如果当前广告缓存列表中缓存广告不少于三个，则取第一个返回，取之前过滤掉无效的广告
     * 2.否则从广告数据仓库请求广告，加入缓存后返回缓存中的第一个
     */
    @JvmStatic
    fun getAdForReader(): Single<AdCacheData> {
        KLog.info("ReaderAdUnionCache", "getAdForReader")
        // concat subscribes to loadFromRepository only when getCachedAd completes empty. If
        // neither emits an ad, toSingle fails with NoSuchElementException.
        return Maybe.concat(getCachedAd(), loadFromRepository())
            .firstElement()
            .doOnSubscribe(IgnoreDisposableConsumer)
            .doOnSuccess(LogAdForReaderConsumer)
            .toSingle()
    }

    /**
     * 从广告数据仓库拉取广告
     */
    private fun loadFromRepository(): Maybe<AdCacheData> {
        // Requests six ads for the current adPosition.
        return AdUnionDataRepos.getAds(adPosition, 6)
            .map (FirstLoadedAdMapper)
            .toMaybe()
    }

    /**
     * 获取缓存的广告
     */
    private fun getCachedAd(): Maybe<AdCacheData> {
        // Example: two cached ads always trigger a repository load. With three ads of which two
        // are invalid, the one valid ad is returned. With three invalid ads, the Maybe is empty
        // and concat falls through to the repository.
        return if (adCacheList.size < 3) {
            //填充广告缓存：广告小于三个时，发起一次新广告请求
            Maybe.empty()
        } else {
            // Element 0 is read at subscribe time, after invalid ads have been removed from the
            // list. An empty list yields no element.
            Maybe.fromCallable<AdCacheData> { adCacheList.firstOrNull() }
                .doOnSubscribe(RefillCacheConsumer)
        }
    }

    /**
     * 打印广告列表日志
     */
    private fun logAdList(s: String) {
        // The header lines log at debug level, while each ad logs at info level.
        KLog.debug("ReaderAdUnionCache", "------$s----start------$s--------")
        for (ad in adCacheList) {
            KLog.info("ReaderAdUnionCache", "hasAd{${ad.shortString()}}")
        }
        KLog.debug("ReaderAdUnionCache", "------$s-----end-------$s--------")
    }

    @JvmStatic
    fun onDestroy() {
        KLog.info("ReaderAdUnionCache", "onDestroy")
        // Runs before the list is cleared, because it reads the USING state of the cached ads.
        recycleUsingTtnetAds()
        adCacheList.forEach { it.onDestroy() }
        adCacheList.clear()
        // Disposing every subscription stops later events from destroyed ads from reaching
        // RemoveAdOnEventConsumer.
        disposables.values.forEach { DisposableUtils.dispose(it.disposable) }
        disposables.clear()
        AdUnionDataRepos.onDestroy(adPosition)

    }

    /**
     * 回收的广告可重复使用（广告最后状态为USING）。
     * 只回收TTNET_UNION类型的广告
     */
    private fun recycleUsingTtnetAds() {
        val usingTtnetAds = mutableListOf<AdCacheData>()
        adCacheList.forEach {
            // Ads of other union types, or in any other state, are destroyed with the rest and not
            // recycled.
            if (it.adInfo.adUnionType == AdUnionType.TTNET_UNION && it.state ==
                AdUseState.USING) {
                usingTtnetAds.add(it)
            }
        }
        val ids = usingTtnetAds.map { it.id }.toList()
        // An empty id list makes recycleAds return at once.
        AdCache.recycleAds(adPosition, ids)
    }

    /**
     * 把[AdUnionDataRepos.getAds]返回的广告加入缓存，并返回缓存中的第一个广告
     */
    object FirstLoadedAdMapper : Function<List<AdCacheData>, AdCacheData> {
        override fun apply(t: List<AdCacheData>): AdCacheData = firstAd(t)

        private fun firstAd(list: List<AdCacheData>): AdCacheData {
            KLog.info("ReaderAdUnionCache", "getAd onLoad size=${list.size}")
            addAds(list, true)
            // Element 0 is the first ad of the merged, sorted list, which need not be one of the
            // ads just loaded. If both the loaded list and the cache are empty, this indexing
            // throws and the Single fails with that error.
            return adCacheList[0]
        }
    }

    /**
     * A no-op hook; subscribing to getAdForReader has no side effect of its own here.
     */
    object IgnoreDisposableConsumer : Consumer<Disposable> {
        override fun accept(t: Disposable) = ignore(t)

        private fun ignore(disposables: Disposable) {
            //ignore
        }
    }

    object LogAdForReaderConsumer : Consumer<AdCacheData> {
        override fun accept(t: AdCacheData) = logAd(t)

        private fun logAd(ad: AdCacheData) {
            // Logs the whole cache after an ad has been chosen, so the list can be compared with
            // the returned ad.
            logAdList("after")
            KLog.info("ReaderAdUnionCache", "getAdForReader{${ad.shortString()}")
        }

    }

    object RefillCacheConsumer : Consumer<Disposable> {
        override fun accept(t: Disposable) = refillCache(t)

        private fun refillCache(disposables: Disposable) {
            // fromCallable passes onSubscribe downstream before it runs its callable, so this
            // pruning finishes before getCachedAd reads element 0.
            val afterList = AdCache.filterValid(adCacheList)
            adCacheList.clear()
            adCacheList.addAll(afterList)
        }
    }

    class StoreDisposableConsumer(private val data: AdCacheData) : Consumer<Disposable> {
        override fun accept(t: Disposable) = storeDisposable(t)
        private fun storeDisposable(disposable: Disposable) {
            // put replaces any entry already stored for the same id.
            disposables.put(data.id, AdUnionDataRepos.CacheAdDispose(data, disposable))
        }
    }

    class RemoveAdOnEventConsumer(private val data: AdCacheData) : Consumer<AdInfoCallBack> {
        override fun accept(t: AdInfoCallBack) = onCallback(t)

        private fun onCallback(it: AdInfoCallBack) {
            // Any other event is ignored, and the ad stays cached and subscribed.
            if (it.event == AdInfoCallBackEvent.AD_SHOW
                || it.event == AdInfoCallBackEvent.AD_CLICK
                || it.event == AdInfoCallBackEvent.AD_DESTROY
            ) {//展示、点击过的广告或回收的广告从缓存中移除
                KLog.info("ReaderAdUnionCache", "remove{${data.shortString()}}")
                adCacheList.remove(data)
                // Disposing the stored subscription ends callbacks for this ad; a later
                // subscribeCallbacks will not see it again, because it has been removed from the
                // list.
                if (disposables.containsKey(data.id)) {
                    val dispose = disposables[data.id]
                    DisposableUtils.dispose(dispose?.disposable)
                    disposables.remove(data.id)
                }
            }
        }
    }
}
