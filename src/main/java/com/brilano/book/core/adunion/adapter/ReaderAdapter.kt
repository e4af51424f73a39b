/*
 * Supplies reader-union ads in two ways: loadSdkAds fetches native ads in batches through
 * ReaderAdLoader and wraps each as an AdInfo, while loadCacheData turns randomly sampled
 * recommended books into cache entries through RandomSampler and AdCacheMapper. Every AdInfo built
 * here carries a ReaderAdAction. That action binds the ad to a view, reports the first exposure
 * and each click to AdUnionStatistic, and pushes matching events into the AdInfo's callback
 * subject.
 */
package com.brilano.book.core.adunion.adapter

import android.view.View
import android.view.ViewGroup
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.command.IAdAction
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdInfo
import com.brilano.book.core.adunion.model.AdInfoCallBack
import com.brilano.book.core.adunion.model.AdInfoCallBackEvent
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.core.adunion.sdk.ReaderAdLoader
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd
import com.brilano.book.core.adunion.sdk.view.AdClickHandler
import com.brilano.book.core.adunion.sdk.view.AdInteractionListener
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.ui.adunion.AdUnionStatistic
import io.reactivex.Observable
import io.reactivex.Single
import tv.athena.klog.api.KLog

class ReaderAdapter: AdTransferBaseAdapter() {

    companion object {
        internal const val TAG = "ReaderAdTransferAdapter"
    }

    /**
     * Created on first use and shared by both loading paths.
     */
    private val adNativeLoader: ReaderAdLoader by lazy { ReaderAdLoader() }

    override fun getBatchSize(): Int = 6

    override fun loadSdkAds(adPosition: AppAdPosition, adSupplierInfo: AdSupplierInfo, size: Int): Single<List<AdInfo>> {
        return splitIntoBatches(size).let { batchList ->
            KLog.info(TAG, "getSDKAds, size=$size, repeatCount=${batchList.size}, perMaxSize=${getBatchSize()}")
            // Indices start at 1, so batchList[t - 1] picks each batch once; with no batches the
            // range is empty and the Single emits an empty list.
            Observable.range(1, batchList.size)
                .flatMap { t ->
                    adNativeLoader.fetchAds(adPosition.value, batchList[t - 1])
                        .toObservable()
                        .doOnNext {
                            // A failing batch is logged by ErrorLogger and replaced with an empty
                            // list, so one batch error shrinks the result instead of failing the
                            // whole Single.
                            KLog.info(
                                TAG,
                                "onAdLoad, AdUnionType: ${AdUnionType.READER_UNION}, " +
                                        "AdvertID: ${adSupplierInfo.nAdvertID}, size: ${it.size}"
                            )
                        }
                        .doOnError(ErrorLogger)
                        .onErrorReturnItem(ArrayList())
                }
                .toList()
                .map {
                    // flatMap merges batches as they finish, so ads from different batches may
                    // appear in completion order rather than batch order; the fold appends every
                    // converted batch into this one list.
                    mutableListOf<AdInfo>().apply {
                        it.map { list ->
                            list.map { ad ->
                                convertAd(ad, adPosition, adSupplierInfo)
                            }
                        }.fold(this) {
                                acc, list ->
                            acc.addAll(list)
                            acc
                        }

                    }.also {
                        KLog.info(TAG, "getSDKAds success,result=${it.size}")
                    }
                }

        }

    }

    /**
     * The layout style comes from the supplier info rather than the position, unlike cached ads,
     * whose style AdCacheMapper picks from the position.
     */
    private fun convertAd(ad: ReaderNativeAd, position: AppAdPosition, info: AdSupplierInfo): AdInfo {
        val adInfo = AdInfo(
            ad.logo, ad.title, ad.desc, ad.imageList, null,
            adTag = ad, adUnionType = AdUnionType.READER_UNION
        )
        adInfo.adLayoutStyle = AdLayoutStyle.getLayoutStyle(info)
        adInfo.action = ReaderAdAction(adInfo, ad, position, info)
        return adInfo
    }

    class ReaderAdAction(
        private var adInfo: AdInfo,
        private var ad: ReaderNativeAd,
        private var adPos: AppAdPosition,
        private var adSupplierInfo: AdSupplierInfo
    ) : IAdAction {

        /**
         * Guards exposure reporting: only the first onAdShow for this action reports an exposure
         * and emits AD_SHOW, and later calls only log.
         */
        private var shown = false

        /**
         * Built on the first click or show event and reused for every later event of this action.
         */
        private val actionMap: Map<String, Any> by lazy {
            mapOf(
                "adUnionType" to AdUnionType.READER_UNION,
                "adType" to adSupplierInfo.nType,
                "adResType" to adSupplierInfo.nContentType,
                "tag" to ad
            )
        }

        override fun bindView(view: View): View? {
            AdClickHandler.collectViews(view).let {
                // The cast requires view to be a ViewGroup, or this throws ClassCastException; the
                // views to register come from AdClickHandler.collectViews.
                ad.registerViewForInteraction(view as ViewGroup, it, object : AdInteractionListener {

                    override fun onAdClicked(view: View, adData: ReaderNativeAd?) {
                        // Clicks with no ad data are ignored entirely; otherwise every click is
                        // reported, with no de-duplication, and emits AD_CLICK.
                        adData?.run {
                            KLog.info(TAG, "广告{$title}被点击")
                            sendAdReport(adPos, adSupplierInfo, 1, this)
                            adInfo.callBackSubject
                                .onNext(AdInfoCallBack(AdInfoCallBackEvent.AD_CLICK, actionMap))
                        }
                    }

                    // A creative-button click is handled exactly like a plain click.
                    override fun onAdCreativeClick(view: View, adData: ReaderNativeAd?) {
                        adData?.run {
                            KLog.info(TAG, "广告{$title}创意按钮被点击")
                            sendAdReport(adPos, adSupplierInfo, 1, this)
                            adInfo.callBackSubject
                                .onNext(AdInfoCallBack(AdInfoCallBackEvent.AD_CLICK, actionMap))
                        }
                    }

                    override fun onAdShow(view: View, adData: ReaderNativeAd?) {
                        if (!shown) {
                            shown = true
                            KLog.info(TAG, "广告{${adData?.title}}首次展示")
                            // Unlike clicks, a show with null adData is still reported, under
                            // READER_UNION and with extraTwo set to the string "null".
                            sendAdReport(adPos, adSupplierInfo, 0, adData)
                            adInfo.callBackSubject
                                .onNext(AdInfoCallBack(AdInfoCallBackEvent.AD_SHOW, actionMap))
                        } else {
                            KLog.info(TAG, "广告{${adData?.title}}重复展示")
                        }
                    }

                })
            }

            // The same view is returned, so callers can use the bound view directly.
            return view

        }

        private fun sendAdReport(
            adPosition: AppAdPosition,
            adSupplierInfo: AdSupplierInfo,
            actionType: Int,
            adData: ReaderNativeAd?
        ) {
            AdUnionStatistic.StatisticParams().apply {
                unionType =
                    when (adData?.isRecommendBook) {
                        true -> AdUnionType.RECOMMEND_BOOK
                        else -> AdUnionType.READER_UNION
                    }.type.toString()
                adType = "2"
                // Through toStatisticType, content type 2 is reported as 5, 3 stays 3, and any
                // other value, such as 1, becomes 4.
                adResType = adSupplierInfo.nContentType.toStatisticType().toString()
                // Reads the book id from whichever started activity is on top when the event
                // fires, not when the ad was loaded.
                extraOne = AdUnionStatistic.getBookId(
                    ActivityStackMonitor.getInstance().getTopStartedActivity()
                )
                this.adPosition = adPosition.value.toString()
                extraTwo = adData?.adId.toString()

                KLog.debug(
                    TAG,
                    "reportAd{$unionType,$adType,$adResType,$extraOne,${this.adPosition},$extraTwo,$actionType}"
                )
                // Any actionType other than 0 or 1 is logged but not reported.
                when (actionType) {
                    1 -> AdUnionStatistic.reportClick(this)
                    0 -> AdUnionStatistic.reportExposure(this)
                }

            }
        }

        // Maps the supplier content type to the resource type used in statistics
        private fun Int.toStatisticType(): Int {
            return when (this) {
                2 -> 5
                3 -> 3
                else -> 4
            }
        }

        override fun unBindView() {}

    }

    /**
     * Each recommended-book list from the loader is sampled to count books with replacement, then
     * mapped to cache entries for adPos; an empty book list with a positive count makes
     * RandomSampler throw.
     */
    fun loadCacheData(adPos:AppAdPosition, count: Int): Observable<List<AdCacheData>> {
        return adNativeLoader.loadRecommendBooks()
            .map(RandomSampler(count))
            .map(AdCacheMapper(adPos))
    }

}
