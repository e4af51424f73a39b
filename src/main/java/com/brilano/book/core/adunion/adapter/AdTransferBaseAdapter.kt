/*
 * Base for per-SDK ad adapters: subclasses supply getBatchSize and loadSdkAds, and loadAds wraps
 * loadSdkAds. loadAds logs the request, then maps each successful result into AdCacheData tagged
 * with the ad position. Entries without images are dropped, while a missing logo, title or desc is
 * only logged. splitIntoBatches divides a requested count into per-batch sizes using getBatchSize.
 */
package com.brilano.book.core.adunion.adapter

import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdInfo
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import io.reactivex.Single
import io.reactivex.functions.Function
import tv.athena.klog.api.KLog

/**
 * 获取SDK广告的转发器基类,目前实现先直接转发
 */
abstract class AdTransferBaseAdapter {

    companion object {
        private const val TAG = "AdTransferBaseAdapter"
    }


    /**
     * With batch size 3: a count of 7 gives [3, 3, 1], and 6 gives [3, 3] because the total
     * already equals the count. Any count up to the batch size, including 0 or a negative value,
     * is returned as the single entry [count]. A batch size of 0 with a positive count throws
     * ArithmeticException on the division.
     */
    fun splitIntoBatches(count: Int): List<Int> {
        val result = mutableListOf<Int>()
        val batchSize = getBatchSize()
        if (count <= batchSize) {
            result.add(count)
        } else {
            val batchTimes = count / batchSize
            var batchCountTotal = 0
            for (i in 1..batchTimes) {
                result.add(batchSize)
                batchCountTotal += batchSize
            }
            if (batchCountTotal < count) {
                result.add(count % batchSize)
            }
        }
        return result
    }

    /**
     * 获取分批拉取广告时，每批广告的数量
     */
    abstract fun getBatchSize(): Int

    /**
     * 从SDK拉取广告
     */
    abstract fun loadSdkAds(
        adPosition: AppAdPosition,
        adSupplierInfo: AdSupplierInfo, needCount: Int
    ): Single<List<AdInfo>>

    /**
     * 公共拉广告的逻辑
     *
     * @param adPosition 广告位ID
     * @param adSupplierInfo 广告供应商信息
     * @param needCount 请求的广告数量
     */
    fun loadAds(
        adPosition: AppAdPosition, adSupplierInfo: AdSupplierInfo,
        needCount: Int
    ): Single<List<AdCacheData>> {
        KLog.info(
            TAG, "loadInner, supplier: ${adSupplierInfo.nAdvertBusiness}," +
                    " count: $needCount"
        )

        // Errors from loadSdkAds pass through unchanged; the mapping runs only on success.
        return loadSdkAds(adPosition, adSupplierInfo, needCount)
            .map(Function<List<AdInfo>, List<AdCacheData>> { buildCacheData(adPosition, it) })
    }

    /**
     * Keeps the input order. The result can be shorter than the input but never longer.
     */
    private fun buildCacheData(adPosition: AppAdPosition, list: List<AdInfo>): ArrayList<AdCacheData> {
        val adCacheList = ArrayList<AdCacheData>()
        list.forEach {
            if (it.images.isNullOrEmpty()) {
                // 图片为空，则丢弃
                KLog.d(TAG, "Ad Missing image, discard it: $it")
                // Leaves only this lambda call, so the loop continues with the next ad.
                return@forEach
            }

            if (it.logo.isNullOrEmpty()) {
                KLog.d(TAG, "Ad Missing logo: $it")
            }
            if (it.title.isNullOrEmpty()) {
                KLog.d(TAG, "Ad Missing title: $it")
            }
            if (it.desc.isNullOrEmpty()) {
                KLog.d(TAG, "Ad Missing desc: $it")
            }

            adCacheList.add(
                AdCacheData(
                    adInfo = it,
                    adPosition = adPosition
                )
            )
        }

        return adCacheList
    }

}
