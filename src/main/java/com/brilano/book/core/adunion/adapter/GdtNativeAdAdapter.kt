/*
 * Turns native ads returned by the GDT SDK into AdInfo objects and supplies the action that binds
 * each one to a view. loadSdkAds splits the requested count into batches, loads every batch
 * through a cached loader for the advert ID, and flattens the results. createAdInfo wraps each ad
 * with its own PublishSubject and a GdtAdAction. The action reports show, click, error and destroy
 * events back through that subject. bindView and unBindView attach the ad to a host view and
 * release it again.
 */
package com.brilano.book.core.adunion.adapter

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import com.brilano.book.R
import com.brilano.book.config.BasicConfig
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.command.IAdAction
import com.brilano.book.core.adunion.model.AdInfo
import com.brilano.book.core.adunion.model.AdInfoCallBack
import com.brilano.book.core.adunion.model.AdInfoCallBackEvent
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.ui.adunion.gdt.GDTNativeUnifiedAdLoaderV2
import com.brilano.book.utils.ContextUtils
import com.brilano.book.utils.ScreenUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap
import tv.athena.klog.api.KLog

class GdtNativeAdAdapter : AdTransferBaseAdapter() {

    override fun getBatchSize(): Int {
        return 10
    }

    /**
     * One loader per advert ID, reused across calls so repeated loads for the same slot share it.
     * Loads of several positions run on io threads at once, so the map is a concurrent one.
     */
    private val loaderMap = ConcurrentHashMap<String, GDTNativeUnifiedAdLoaderV2>()

    /**
     * Gives back a Single that always succeeds, because each batch's errors are swallowed in
     * LoadPageFunction. A failed batch adds nothing to the result, so the caller can get fewer ads
     * than size, or none.
     */
    override fun loadSdkAds(
        adPosition: AppAdPosition,
        adSupplierInfo: AdSupplierInfo,
        size: Int
    ): Single<List<AdInfo>> {
        // If two callers race on the same ID, getOrPut on a ConcurrentMap keeps the first loader
        // stored and drops the other, so later calls share one instance.
        val adLoader = loaderMap.getOrPut(adSupplierInfo.nAdvertID) {
            GDTNativeUnifiedAdLoaderV2(adSupplierInfo.nAdvertID)
        }
        val requestPackageSize = splitIntoBatches(size)
        KLog.i(
            "GDTAdTransferAdapter",
            "getSDKAds, size=" + size + ", repeatCount=" + requestPackageSize.size + ", perMaxSize=" + getBatchSize()
        )
        val repeatCount = requestPackageSize.size
        // Batch indices are 1-based. For example, if splitIntoBatches returned [10, 5], range
        // emits 1 and 2, and LoadPageFunction asks for 10 and then 5 ads. An empty batch list
        // emits nothing, and toList yields an empty list.
        return Observable.range(1, repeatCount)
            .flatMap(
                LoadPageFunction(
                    adLoader,
                    requestPackageSize,
                    adSupplierInfo
                )
            )
            .toList()
            .map { nestedResultList: List<List<NativeUnifiedADData>> ->
                val resultList: MutableList<AdInfo> = ArrayList()
                // flatMap merges batches as they complete, so the flattened order follows
                // completion order, not batch index. Each ad is wrapped by createAdInfo before it
                // is appended.
                val adInfoList: MutableList<List<AdInfo>> = ArrayList()
                for (ads in nestedResultList) {
                    adInfoList.add(ads.map { createAdInfo(it, adSupplierInfo) })
                }
                for (adInfos in adInfoList) {
                    resultList.addAll(adInfos)
                }
                KLog.i(
                    "GDTAdTransferAdapter",
                    "getSDKAds success, result=" + resultList.size
                )
                resultList
            }
    }

    /**
     * Maps a 1-based batch index to one SDK request of batchSizes[index - 1] ads.
     */
    private class LoadPageFunction(
        private val loader: GDTNativeUnifiedAdLoaderV2,
        private val batchSizes: List<Int>,
        private val adSupplierInfo: AdSupplierInfo
    ) : Function<Int, Observable<List<NativeUnifiedADData>>> {

        override fun apply(currentRepeat: Int): Observable<List<NativeUnifiedADData>> {
            return loadPage(currentRepeat)
        }

        fun loadPage(currentRepeat: Int): Observable<List<NativeUnifiedADData>> {
            // Logs each delivered page, then logs any error and replaces it with an empty page, so
            // one failing request does not terminate the merged stream.
            return loader.loadAdData(batchSizes[currentRepeat - 1])
                .toObservable()
                .doOnNext(
                    Consumer<List<NativeUnifiedADData>> { feedList ->
                        KLog.i(
                            "GDTAdTransferAdapter",
                            "onAdLoad, AdUnionType: " + AdUnionType.GDT_UNION
                                    + ", AdvertID: " + adSupplierInfo.nAdvertID
                                    + ", size: " + feedList.size
                        )
                    }
                ).doOnError(ErrorLogger)
                .onErrorReturnItem(emptyList())
        }

        /**
         * A stateless singleton shared by every page load. It only logs the failure message.
         */
        private object ErrorLogger : Consumer<Throwable> {

            override fun accept(throwable: Throwable) {
                logError(throwable)
            }

            private fun logError(throwable: Throwable) {
                KLog.e(
                    "GDTAdTransferAdapter",
                    "SDK取广告报异常{" + throwable.message + "}"
                )
            }
        }
    }

    private fun createAdInfo(ad: NativeUnifiedADData, adSupplierInfo: AdSupplierInfo): AdInfo {
        val logoImgUrl = ad.iconUrl
        val title = ad.title
        val desc = ad.desc
        // Pattern types other than 1, 2, 3 and 4 leave picList empty.
        val picList: MutableList<String> = ArrayList()
        // 类型 1、2、4 取单张图片，类型 3 取图片列表
        if (ad.adPatternType == 1
            || ad.adPatternType == 4
            || ad.adPatternType == 2
        ) {
            picList.add(ad.imgUrl)
        } else if (ad.adPatternType == 3) {
            picList.addAll(ad.imgList)
        }
        val layoutStyle = AdLayoutStyle.getLayoutStyle(adSupplierInfo)
        // Each ad gets its own subject, so the events of one ad never reach subscribers of
        // another. As a PublishSubject, it only delivers events raised after a subscription.
        val subject = PublishSubject.create<AdInfoCallBack>()
        val info = AdInfo(
            logoImgUrl, title, desc, picList, null,
            subject,
            ad,
            AdUnionType.GDT_UNION,
            adLayoutStyle = layoutStyle
        )
        // The action is set after construction because GdtAdAction needs the finished AdInfo to
        // emit on its subject.
        info.action = GdtAdAction(info, ad, adSupplierInfo)
        return info
    }

    /**
     * Forwards SDK events for a single ad into its AdInfo subject, each one tagged with actionMap.
     */
    class GdtAdAction(
        val adInfo: AdInfo,
        val adData: NativeUnifiedADData,
        val adSupplierInfo: AdSupplierInfo
    ) : IAdAction {

        /**
         * Built on the first event and then reused. "tag" carries the raw SDK ad object.
         */
        private val actionMap: Map<String, Any?> by lazy {
            mapOf(
                "adUnionType" to AdUnionType.GDT_UNION,
                "adType" to adSupplierInfo.nType,
                "adResType" to adSupplierInfo.nContentType,
                "tag" to adData
            )
        }

        init {
            // Registered once per action, at construction, so events can flow before bindView is
            // ever called.
            adData.setNativeAdEventListener(object : NativeADEventListener {
                private var adExposed = false

                override fun onADExposed() {
                    KLog.i(
                        "GDTAdTransferAdapter",
                        "广点通广告{" + adData.title + "}展示"
                    )
                    // The flag belongs to this one listener, so AD_SHOW is emitted at most once
                    // per action, however many exposures the SDK reports. Each exposure is still
                    // logged.
                    if (!adExposed) {
                        adInfo.callBackSubject?.onNext(
                            AdInfoCallBack(AdInfoCallBackEvent.AD_SHOW, actionMap)
                        )
                    }
                    adExposed = true
                }

                override fun onADStatusChanged() {
                }

                // Unlike exposure, every error callback emits EXCEPTION, so repeated errors
                // produce repeated events.
                override fun onADError(p0: AdError?) {
                    KLog.i(
                        "GDTAdTransferAdapter",
                        "广点通广告{" + adData.title + "}异常，onADError"
                    )
                    adInfo.callBackSubject?.onNext(
                        AdInfoCallBack(AdInfoCallBackEvent.EXCEPTION, actionMap)
                    )
                }

                override fun onADClicked() {
                    KLog.i(
                        "GDTAdTransferAdapter",
                        "广点通广告{" + adData.title + "}被点击"
                    )
                    adInfo.callBackSubject?.onNext(
                        AdInfoCallBack(AdInfoCallBackEvent.AD_CLICK, actionMap)
                    )
                }
            })
        }

        /**
         * Requires a descendant with id native_gdt_ad_container that is a NativeAdContainer. The
         * content container, if present, becomes the only registered clickable view; otherwise the
         * list stays empty.
         */
        override fun bindView(view: View): View {
            val adContainer = view.findViewById<View>(R.id.native_gdt_ad_container)
            val clickableViews: MutableList<View> = ArrayList()
            val contentContainer = view.findViewById<View>(R.id.rl_ad_content_container)
            if (contentContainer != null) {
                clickableViews.add(contentContainer)
            }
            // findViewById returns null when the id is missing, and null is not a
            // NativeAdContainer, so a missing container throws here as well.
            if (adContainer !is NativeAdContainer) {
                throw IllegalArgumentException("GDTAdAction: ad container must have child NativeAdContainer")
            }

            // Sizes are converted with the application context from BasicConfig. The resulting
            // params are 32×12 dp, anchored bottom-end with 3 dp right and bottom margins.
            val dp32 = (ScreenUtils.dpToPx(BasicConfig.getInstance().context, 32f)).toInt()
            val dp12 = (ScreenUtils.dpToPx(BasicConfig.getInstance().context, 12f)).toInt()
            val layoutParams = FrameLayout.LayoutParams(dp32, dp12)
            layoutParams.rightMargin =
                (ScreenUtils.dpToPx(BasicConfig.getInstance().context, 3f)).toInt()
            layoutParams.bottomMargin =
                (ScreenUtils.dpToPx(BasicConfig.getInstance().context, 3f)).toInt()
            layoutParams.gravity = Gravity.BOTTOM or Gravity.END

            val context = view.context
            KLog.v(
                "GDTAdTransferAdapter",
                "bindAdToView: context=" + context + "， activity=" + ContextUtils.getActivity(
                    view
                )
            )
            // Binding uses the host view's own context, which is the one logged above, not the
            // application context.
            adData.bindAdToView(context, adContainer, layoutParams, clickableViews)
            return view
        }

        /**
         * Destroys the SDK ad before emitting AD_DESTROY, so the ad data should not be bound again
         * after this call.
         */
        override fun unBindView() {
            KLog.v("GDTAdTransferAdapter", "unBindView{" + adInfo.title + "}")
            adData.destroy()
            adInfo.callBackSubject?.onNext(
                AdInfoCallBack(AdInfoCallBackEvent.AD_DESTROY, actionMap)
            )
        }
    }
}
