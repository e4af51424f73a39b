/*
 * Loads native feed ads from the bytedance open-ad SDK and converts each one into the app's AdInfo
 * model. loadSdkAds splits the requested count into batches no larger than getBatchSize, sends one
 * loader request per batch, and merges the results into one list. buildAdInfo then copies the
 * text, icon and image URLs and attaches a layout style and a click action. A single
 * TTAdNativeLoader is created lazily and shared by every batch and every call on this adapter.
 */
package com.brilano.book.core.adunion.adapter

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.model.AdInfo
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.ui.adunion.tt.TTAdNativeLoader
import io.reactivex.Observable
import io.reactivex.Single
import tv.athena.klog.api.KLog

/**
 * 中转型投放适配器： 穿山甲广告
 */
class TTAdTransferAdapter : AdTransferBaseAdapter() {

    /**
     * Created on first use and then reused, so all batches of a load go through the same loader
     * instance.
     */
    private val mTTAdNativeLoader: TTAdNativeLoader by lazy {
        TTAdNativeLoader()
    }

    // 穿山甲SDK单次最大加载广告数量限制
    override fun getBatchSize(): Int = 3

    /**
     * 读取第三方SDK的广告数据
     */
    override fun loadSdkAds(
        adPosition: AppAdPosition, adSupplierInfo: AdSupplierInfo, size: Int
    ): Single<List<AdInfo>> {
        /**
         * 因为穿山甲SDK的广告数量，有限制，单次最多加载3条广告，所以分批加载后合并
         */
        val repeatCount = splitIntoBatches(size)
        KLog.d(TAG, "getSDKAds, size=$size, repeatCount=${repeatCount.size}, perMaxSize=${getBatchSize()}")

        // range emits 1..n, so it - 1 indexes the batch counts from 0, and an empty batch list
        // emits nothing and ends in an empty result. flatMap runs the batches together, so their
        // lists arrive in completion order rather than batch order.
        return Observable.range(1, repeatCount.size)
            .flatMap {
                // Each batch turns its own error into an empty list, so a failed request drops
                // only that batch's ads and the Single still succeeds with the rest.
                mTTAdNativeLoader.loadFeedAds(adSupplierInfo.nAdvertID, repeatCount[it - 1])
                    .toObservable()
                    .doOnNext { adInfos ->
                        KLog.d(
                            TAG,
                            "onAdLoad, AdUnionType: ${AdUnionType.TTNET_UNION}, AdvertID: ${adSupplierInfo.nAdvertID}, size: ${adInfos.size}"
                        )
                    }
                    .doOnError { e ->
                        KLog.e(TAG, "SDK取广告报异常{${e.message}}")
                    }
                    .onErrorReturnItem(ArrayList<TTFeedAd>())
            }
            .toList()
            .map { listOfList ->
                val result =
                    listOfList.map { it.map { buildAdInfo(it, adSupplierInfo) } }.flatten()
                KLog.d(TAG, "getSDKAds success,result=${result.size}")
                result
            }
    }

    /**
     * Keeps the icon only when it is valid. Any imageMode other than 2, 3, 4, 5 or 16 is logged
     * and leaves picList empty, so one such ad does not fail the whole load.
     */
    private fun buildAdInfo(ad: TTFeedAd, info: AdSupplierInfo): AdInfo {
        // images starts as an empty mutable list that the imageMode branches append to, which is
        // what the !! below relies on; adTag keeps the raw TTFeedAd.
        val adInfo = AdInfo(
            ad.icon?.takeIf { it.isValid }?.imageUrl,
            ad.title,
            ad.description,
            arrayListOf(),
            null,
            adTag = ad,
            adUnionType = info.adPlatform
        )

        // Branches only append URLs and none throws, so an ad whose images are unusable still
        // yields an AdInfo with an empty image list.
        when (ad.imageMode) {
            // 单张图片
            2 -> {
                if (ad.imageList != null && !ad.imageList.isEmpty()) {
                    val image = ad.imageList[0]
                    if (image != null && image.isValid) {
                        adInfo.images!!.add(image.imageUrl)
                    }
                }
            }
            // 单张图片
            3 -> {
                if (ad.imageList != null && !ad.imageList.isEmpty()) {
                    val image = ad.imageList[0]
                    if (image != null && image.isValid) {
                        adInfo.images!!.add(image.imageUrl)
                    }
                }
            }
            // 广告类型：组图
            4 -> {
                // Mode 4 needs at least three entries, so with two or fewer nothing is added. Each
                // of the first three is added only if it is valid, so images ends with 0 to 3
                // URLs.
                if (ad.imageList != null && ad.imageList.size >= 3) {
                    // 获取前三张图片
                    val image1 = ad.imageList[0]
                    val image2 = ad.imageList[1]
                    val image3 = ad.imageList[2]

                    if (image1 != null && image1.isValid) {
                        adInfo.images!!.add(image1.imageUrl)
                    }

                    if (image2 != null && image2.isValid) {
                        adInfo.images!!.add(image2.imageUrl)
                    }

                    if (image3 != null && image3.isValid) {
                        adInfo.images!!.add(image3.imageUrl)
                    }
                }
            }
            // 视频
            5 -> {
                KLog.w(TAG, "encounter TTFeedAd imageMode: IMAGE_MODE_VIDEO, not implemented")
            }
            // 竖版大图
            16 -> {
                KLog.w(TAG, "encounter TTFeedAd imageMode: IMAGE_MODE_VERTICAL_IMG, not implemented")
            }
            else -> {
                KLog.w(TAG, "unknow TTAd imageMode :" + ad.imageMode)
            }
        }
        // The layout comes from the supplier configuration, not from the ad's imageMode, so a
        // mode-4 ad still gets whatever style the position is set to.
        adInfo.adLayoutStyle = AdLayoutStyle.getLayoutStyle(info)
        adInfo.action = TTFeedAdAction(adInfo, ad, info)

        return adInfo
    }

    companion object {
        private const val TAG = "TTAdTransferAdapter"
    }

}
