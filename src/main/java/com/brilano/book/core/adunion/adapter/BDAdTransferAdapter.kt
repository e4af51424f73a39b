/*
 * Turns Baidu native feed ads into AdInfo items and tracks their exposure and clicks. loadSdkAds
 * loads responses through BdNativeAdLoader and turns any load failure into an empty list. It then
 * maps each NativeResponse through buildAdInfo, which chooses the text and at most one image and
 * attaches a BDAdAction. Once set as adInfo.action, BDAdAction emits AD_SHOW and AD_CLICK events
 * on adInfo.callBackSubject and reports them through AdUnionStatistic. Clicks are handled only for
 * the view bound last, and unBindView clears that view.
 */
package com.brilano.book.core.adunion.adapter

import android.view.View
import com.baidu.mobad.feeds.NativeResponse
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.command.IAdAction
import com.brilano.book.core.adunion.model.AdInfo
import com.brilano.book.core.adunion.model.AdInfoCallBack
import com.brilano.book.core.adunion.model.AdInfoCallBackEvent
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.ui.adunion.AdUnionStatistic
import com.brilano.book.ui.adunion.bd.BdNativeAdLoader
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Single
import tv.athena.klog.api.KLog

/**
 * @Description: 百度广告
 */
class BDAdTransferAdapter : AdTransferBaseAdapter() {

    companion object {
        private const val TAG = "BDAdTransferAdapter"
    }

    override fun loadSdkAds(adPosition: AppAdPosition,
                            adSupplierInfo: AdSupplierInfo, requestAdSize: Int): Single<List<AdInfo>> {
        KLog.info(TAG, "getSDKAds, request size=$requestAdSize")
        // doOnError runs before onErrorReturnItem, so a failure is logged and then replaced by an
        // empty list, and subscribers never get an error from the load. Because map comes after
        // onErrorReturnItem, an exception thrown inside buildAdInfo is not replaced this way.
        return BdNativeAdLoader().loadNativeAds(adSupplierInfo.nAdvertID, requestAdSize)
            .doOnSuccess(Consumer { ads ->
                KLog.info(TAG, "onAdLoad, AdUnionType: ${AdUnionType.BD_UNION}, AdvertID: ${adSupplierInfo.nAdvertID}, size: ${ads.size}")
            })
            .doOnError(Consumer { e ->
                KLog.error(TAG, "SDK取广告报异常{${e.message}}")
            })
            .onErrorReturnItem(arrayListOf())
            .map(Function { adResources ->
                adResources.map {
                    buildAdInfo(it, adPosition, adSupplierInfo)
                }
            })
    }

    private fun buildAdInfo(response: NativeResponse, adPosition: AppAdPosition, adSupplierInfo: AdSupplierInfo): AdInfo {
        val icon = response.iconUrl
        val title = response.title
        // When desc is null or blank, brandName is used as the description instead.
        var description = response.desc
        if (description.isNullOrBlank()) {
            description = response.brandName
        }
        // The large imageUrl wins. If it is blank, only the first of multiPicUrls is kept. For
        // example, a blank imageUrl with multiPicUrls [a, b] gives [a], and an empty or null
        // multiPicUrls gives an empty list.
        val imageUrls: List<String> = when {
            response.imageUrl.isNullOrBlank() -> {
                val imgs = response.multiPicUrls
                if (imgs.isNullOrEmpty()) { // 没有图
                    arrayListOf()
                } else { // 仅取第一张图
                    listOf(imgs[0])
                }
            }
            else -> { // 仅取大图
                listOf(response.imageUrl)
            }
        }

        // adTag keeps the raw NativeResponse, and the same object is later passed as "tag" in the
        // callback map.
        val adInfo = AdInfo(icon, title, description, imageUrls.toMutableList(), null,
            adTag = response, adUnionType = adSupplierInfo.adPlatform)
        adInfo.adLayoutStyle = AdLayoutStyle.getLayoutStyle(adSupplierInfo)
        adInfo.action = BDAdAction(adInfo, adPosition, response, adSupplierInfo)
        return adInfo
    }

    override fun getBatchSize(): Int {
        return 1
    }

    class BDAdAction(private val adInfo: AdInfo, private val adPos: AppAdPosition,
                     private val ad: NativeResponse, val adSupplierInfo: AdSupplierInfo) : IAdAction {

        companion object {
            private const val TAG = "BDAdAction"
        }

        /**
         * Built once, on the first event, and then shared by every AD_SHOW and AD_CLICK payload
         * from this action.
         */
        private val actionMap: Map<String, Any> by lazy {
            mapOf(
                    Pair<String, Any>("adUnionType", AdUnionType.BD_UNION),
                    Pair("adType", adSupplierInfo.nType),
                    Pair("adResType", adSupplierInfo.nContentType),
                    Pair("tag", ad))
        }

        /**
         * Set once per action and never reset, not even by unBindView, so an action reports at
         * most one exposure.
         */
        private var impressionRecorded = false
        /**
         * Compared by reference inside the click listener, so only the latest bound view counts.
         * It becomes null after unBindView.
         */
        private var boundView: View? = null

        override fun bindView(view: View): View {
            // Impression is recorded only on the first bind. Every bind attaches the click
            // listener to the view it is given.
            if (!impressionRecorded) {
                ad.recordImpression(view)
                impressionRecorded = true
                adInfo.callBackSubject.onNext(AdInfoCallBack(AdInfoCallBackEvent.AD_SHOW, actionMap))
                // A clickType of 0 sends an exposure report.
                reportAd(adPos, adSupplierInfo, 0, ad)
            }
            boundView = view
            // The listener is attached on every bind. A view bound earlier may since show another
            // ad, so its listener is left in place but handles clicks only on the view bound last.
            view.setOnClickListener {
                // After unBindView, boundView is null, so every old listener returns early here.
                if (boundView !== it) return@setOnClickListener
                ad.handleClick(it)
                reportAd(adPos, adSupplierInfo, 1, ad)
                adInfo.callBackSubject.onNext(AdInfoCallBack(AdInfoCallBackEvent.AD_CLICK, actionMap))
            }
            return view
        }

        /**
         * A clickType of 1 reports a click and 0 reports an exposure. Any other value is only
         * logged.
         */
        private fun reportAd(adPosition: AppAdPosition, adSupplierInfo: AdSupplierInfo, clickType: Int, response: NativeResponse) {
            val params = AdUnionStatistic.StatisticParams().apply {
                unionType = AdUnionType.BD_UNION.type.toString()
                adType = "2"
                adResType = toStatType(adSupplierInfo.nContentType).toString()
                // The book id is read from the activity that is on top at report time, not at bind
                // time.
                extraOne = AdUnionStatistic.getBookId(ActivityStackMonitor.getInstance().getTopStartedActivity())
                this.adPosition = adPosition.value.toString()
                extraTwo = ""
            }
            KLog.debug(TAG, "reportAd{${params.unionType},${params.adType},${params.adResType}" +
                    ",${params.extraOne},${params.adPosition},${params.extraTwo},${clickType}}")
            if (clickType == 1) {
                AdUnionStatistic.reportClick(params)
            } else if (clickType == 0) {
                AdUnionStatistic.reportExposure(params)
            }
        }

        // 转换为统计上报的资源类型
        private fun toStatType(nContentType: Int): Int {
            // Content type 2 maps to 5, 3 stays 3, and any other value, for example 1, maps to 4.
            return when (nContentType) {
                2 -> 5
                3 -> 3
                else -> 4
            }
        }

        /**
         * impressionRecorded stays true, so binding again records no new impression. The bound
         * view's listener no longer handles clicks.
         */
        override fun unBindView() {
            KLog.debug(TAG, "unBindView{${adInfo.title}}")
            boundView = null
        }

    }
}
