/*
 * Models one ad held in a cache pool, pairing its content with a use state, an add time in epoch
 * seconds and a placement. An entry is valid only while it is unused and its age is under 2224
 * seconds, or its addTime is still 0. onDestroy frees a native ad's resources only after the entry
 * fails that test. Entries sort by addTime, then by id.
 */
package com.brilano.book.core.adunion.model

import com.qq.e.ads.nativ.NativeUnifiedADData
import com.brilano.book.utils.DateUtil
import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog
import java.util.UUID

/**
 * 广告缓存到池中的数据
 */
@ProguardKeepClass
data class AdCacheData(
    var id: String = UUID.randomUUID().toString(),
    var state: AdUseState = AdUseState.UN_USE,
    var addTime: Long = 0,
    var adPosition: AppAdPosition = AppAdPosition.None,
    var adInfo: AdInfo
) : Comparable<AdCacheData> {
    /** Oldest first: each ad of a batch gets its own addTime second, so the order is fixed. */
    override fun compareTo(other: AdCacheData): Int =
        compareValuesBy(this, other, { it.addTime }, { it.id })


    /**
     * 释放广告资源：缓存数据已失效时释放
     */
    fun onDestroy() {
        // Valid entries are left alone, so calling onDestroy on an unused, fresh ad does nothing.
        if (!isValid()) {
            val adTag = adInfo.adTag
            // Only tags of type NativeUnifiedADData are destroyed here; null tags and other SDK
            // objects are skipped.
            if (adTag != null && adTag is NativeUnifiedADData) {
                KLog.debug(TAG, "destroy{$id,${adInfo.title}}")
                adTag.destroy()
            }
        }
    }

    /**
     * Age is the current seconds minus addTime, so with addTime 1000 and now 3000 the age is 2000
     * and the entry is valid; at 3300 it is not. Any state other than UN_USE is invalid.
     */
    fun isValid(): Boolean = (System.currentTimeMillis() / 1000 - addTime < 2224
            || addTime == 0L) && state == AdUseState.UN_USE

    fun shortString(): String {
        return "$id, $state, $addTime, ${adPosition.cacheId}, ${adInfo.adUnionType.type}, ${adInfo.title}"
    }

    override fun toString(): String {
        // addTime is in seconds, so it is multiplied by 1000 before being formatted as
        // milliseconds.
        return "AdCacheData {id: $id, state: $state, addTime: ${DateUtil.formatTimestamp(addTime * 1000)}, adInfo: $adInfo, adPosition: $adPosition}"
    }

    companion object {
        private const val TAG = "AdCacheData"
    }
}
