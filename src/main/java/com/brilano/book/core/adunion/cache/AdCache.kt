/*
 * Keeps a process-wide store of ad entries, with one list per position's cacheId that
 * getOrCreateCacheList creates on first use. Callers put loaded ads in with addToCache and read
 * back a filtered copy through getCacheList. recycleAds sets USING ads back to UN_USE, and
 * destroyAds calls onDestroy on every entry, then keeps only the valid non-AdMob ones. Reads
 * return a new list, so edits to it never reach the store, while the other methods change the
 * stored list in place.
 */
package com.brilano.book.core.adunion.cache

import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdUseState
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.ui.adunion.admob.AdMobNativeAd
import tv.athena.klog.api.KLog
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 广告缓存管理
 */
object AdCache {

    // 广告缓存列表Map对象
    private val cacheMap = ConcurrentHashMap<String, CopyOnWriteArrayList<AdCacheData>>()

    /**
     * 获取指定广告位缓存列表
     */
    @JvmStatic
    fun getCacheList(adPosition: AppAdPosition?): CopyOnWriteArrayList<AdCacheData> {
        // The copy drops entries whose isValid() is false, but the stored list still keeps them.
        return filterValid(getOrCreateCacheList(adPosition))
    }

    private fun getOrCreateCacheList(adPosition: AppAdPosition?): CopyOnWriteArrayList<AdCacheData> {
        // A null position gets a new empty list that is never stored, so ads added through it are
        // dropped.
        if (adPosition == null) {
            return CopyOnWriteArrayList()
        }
        val cacheId = adPosition.cacheId
        var list = cacheMap[cacheId]
        if (list == null) {
            KLog.info("AdUnionCache", "cacheList is null,init now")
            list = CopyOnWriteArrayList<AdCacheData>()
            // putIfAbsent returns the list another thread stored first, if any, so concurrent
            // first calls end up sharing one list rather than replacing each other's.
            list = cacheMap.putIfAbsent(cacheId, list) ?: list
        }
        KLog.info("AdUnionCache", "findAdCache cacheKey=$cacheId, cacheList=${list.size}")
        return list
    }


    /**
     * 添加广告到指定广告位
     */
    @JvmStatic
    fun addToCache(adPosition: AppAdPosition, list: List<AdCacheData>?) {
        KLog.info("AdUnionCache", "addToCache add={${list?.size}}")
        if (list != null && list.isNotEmpty()) {
            val cacheList = getOrCreateCacheList(adPosition)
            // Each ad in the batch gets the next second, e.g. three ads added at 1000 get addTime
            // 1000, 1001 and 1002.
            var dateTime = System.currentTimeMillis() / 1000
            list.forEach {
                //广告请求时间记录到秒级，避免有广告缓存时间一样，导致缓存顺序不确认
                it.addTime = dateTime++
                if (!cacheList.contains(it)) {
                    // Duplicates are found with AdCacheData equality, and only entries not already
                    // present are appended.
                    KLog.info("AdUnionCache", "addToCache ad{${it.shortString()}}")
                    cacheList.add(it)
                }
            }
        }
    }

    /**
     * 广告回收可供重用
     *
     * 缓存中正在使用且id在列表中的广告重置为未使用状态。
     */
    fun recycleAds(adPosition: AppAdPosition, removeIds: List<String>?) {
        KLog.info("AdUnionCache", "recycleAdForNextUse ${removeIds?.size}")
        if (removeIds.isNullOrEmpty()) {
            return
        }
        val cacheList = getOrCreateCacheList(adPosition)
        cacheList.forEach {
            // Only entries that are both in USING state and have an id in removeIds are reset; all
            // others keep their state.
            if (it.state == AdUseState.USING && removeIds.contains(it.id)) {
                it.state = AdUseState.UN_USE
                KLog.info("AdUnionCache", "recycleAdForNextUse{${it.shortString()}}")
            }
        }
    }

    /**
     * 过滤列表中无效的广告数据
     */
    @JvmStatic
    fun filterValid(cacheDataList: List<AdCacheData>): CopyOnWriteArrayList<AdCacheData> {
        KLog.info("AdUnionCache", "cacheDataList size=${cacheDataList.size}")
        val newCacheList = CopyOnWriteArrayList<AdCacheData>()
        // The result holds only entries whose isValid() is true, in their original order.
        val validList = cacheDataList.filter { it.isValid() }
        newCacheList.addAll(validList)
        KLog.info("AdUnionCache", "after filter size=${newCacheList.size}")
        return newCacheList
    }

    /**
     * 销毁指定广告位缓存列表的广告
     */
    @JvmStatic
    fun destroyAds(adPosition: AppAdPosition) {
        val cacheList = getOrCreateCacheList(adPosition)
        KLog.info("AdUnionCache", "start onDestroy{$adPosition,${cacheList.size}}")
        cacheList.forEach {
            it.onDestroy()
        }
        // onDestroy runs on every entry first, then AdMob ads are removed whatever their validity,
        // and the rest are filtered by isValid. The stored list is cleared and refilled rather
        // than replaced, so every holder of that list object sees the result.
        val newCacheList = filterValid(dropAdMobAds(cacheList))
        cacheList.clear()
        cacheList.addAll(newCacheList)
        KLog.info("AdUnionCache", "end onDestroy{$adPosition,${cacheList.size}}")
    }

    // region AdMob
    /**
     * 从列表中去掉AdMob广告，返回其余的广告
     */
    private fun dropAdMobAds(cacheList: CopyOnWriteArrayList<AdCacheData>): List<AdCacheData> {
        val newCacheList = mutableListOf<AdCacheData>()
        var adMobAdCount = 0
        var adMobAdValidCount = 0
        cacheList.forEach {
            val adTag = it.adInfo.adTag
            // AdMob ads are recognised by the type of adInfo.adTag; they are counted, valid ones
            // separately, only for the log and are never kept.
            if (adTag is AdMobNativeAd) {
                adMobAdCount++
                if (it.isValid()) {
                    adMobAdValidCount++
                }
            } else {
                newCacheList.add(it)
            }
        }
        if (adMobAdCount > 0) {
            val validMsg =
                if (adMobAdValidCount > 0) {
                    ", as valid AdMobAd=$adMobAdValidCount"
                } else {
                    ""
                }
            KLog.info("AdUnionCache", "drop AdMobAd/All=$adMobAdCount/${cacheList.size}$validMsg")
        }
        return newCacheList
    }
    // endregion
}
