/*
 * Loads native ads through AdMobNativeAdLoader and turns each one into an AdInfo whose action
 * handles view binding and event reporting. loadSdkAds logs the outcome, turns a failed load into
 * an empty list, and maps every loaded ad through toAdInfo, which attaches a layout style and an
 * AdMobAdAction. When bindView runs, the action registers the root view and its direct children
 * with the native ad and installs a listener on it. Clicks and the first exposure are then
 * reported to AdUnionStatistic and pushed to the AdInfo's callBackSubject, and unbinding pushes a
 * destroy event. The batch size of 3 is what splitIntoBatches in the base class divides a
 * requested count by.
 */
package com.brilano.book.core.adunion.adapter

import android.view.View
import android.view.ViewGroup
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd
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
import com.brilano.book.ui.adunion.admob.ADMobNativeListener
import com.brilano.book.ui.adunion.admob.AdMobNativeAd
import com.brilano.book.ui.adunion.admob.AdMobNativeAdLoader
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import tv.athena.klog.api.KLog

/**
 * 获取AdMob广告的转发器,目前实现先直接转发
 */
class AdMobAdTransferAdapter : AdTransferBaseAdapter() {
    companion object {
        private const val TAG = "AdMobAdTransferAdapter"
    }

    /**
     * Created on the first load and reused by every later load on this adapter instance.
     */
    private val mAdMobNativeAdLoader: AdMobNativeAdLoader by lazy {
        AdMobNativeAdLoader()
    }

    /**
     * 从SDK拉取广告
     */
    override fun loadSdkAds(
        adPosition: AppAdPosition,
        adSupplierInfo: AdSupplierInfo, needCount: Int
    ): Single<List<AdInfo>> {
        KLog.info(TAG, "getSDKAds, request size=$needCount")

        // Because onErrorReturnItem follows doOnError, a failed load is logged and then emitted as
        // an empty list. The returned Single therefore does not fail for a load error, and callers
        // get an empty AdInfo list instead.
        return mAdMobNativeAdLoader.loadAd(adSupplierInfo.nAdvertID, needCount)
            .doOnSuccess(Consumer<List<AdMobNativeAd>> {
                KLog.info(
                    TAG, "onAdLoad, AdUnionType: ${AdUnionType.AD_MOBILE}," +
                            " AdvertID: ${adSupplierInfo.nAdvertID}, size: ${it.size}"
                )
            })
            .doOnError(Consumer<Throwable> {
                KLog.e(TAG, "${it.message}}")
            })
            .onErrorReturnItem(arrayListOf<AdMobNativeAd>())
            .map(Function<List<AdMobNativeAd>, List<AdInfo>> {
                val list = mutableListOf<AdInfo>()
                it.forEach { adMob ->
                    val adInfo = adMob.toAdInfo(adPosition, adSupplierInfo)
                    list += adInfo
                }
                list
            })
    }

    override fun getBatchSize(): Int {
        // 每批拉取3条
        return 3
    }

    /**
     * The images list always holds exactly one entry, the native ad's image. adTag keeps the
     * wrapper itself, so later code can reach the loaded ad through the AdInfo.
     */
    private fun AdMobNativeAd.toAdInfo(
        adPosition: AppAdPosition,
        adSupplierInfo: AdSupplierInfo
    ): AdInfo {
        return AdInfo(
            null,
            title = nativeAd.title,
            desc = nativeAd.description,
            images = mutableListOf(this.nativeAd.image),
            null,
            adUnionType = adSupplierInfo.adPlatform,
            adTag = this
        ).also {
            // The action is built inside also so it can hold a reference to the AdInfo it belongs
            // to, which is where its callback events are emitted.
            it.adLayoutStyle = AdLayoutStyle.getLayoutStyle(adSupplierInfo)
            it.action = AdMobAdAction(
                adInfo = it,
                ad = this,
                adPos = adPosition,
                adSupplierInfo = adSupplierInfo
            )
        }
    }


    /**
     * Ties one AdInfo to its loaded ad. Nothing is reported until bindView installs the listener,
     * and each call to bindView installs a new one.
     */
    class AdMobAdAction(
        private var adInfo: AdInfo,
        private var ad: AdMobNativeAd,
        private var adPos: AppAdPosition,
        val adSupplierInfo: AdSupplierInfo,
    ) : IAdAction {

        /**
         * Built once and sent unchanged with every click, show and destroy event. The tag entry
         * carries the AdMobNativeAd wrapper.
         */
        private val actionMap by lazy {
            mapOf(
                "adUnionType" to AdUnionType.AD_MOBILE, //广告类型 1 AdUnionType
                "adType" to adSupplierInfo.nType, //广告类型 2 AdType
                "adResType" to adSupplierInfo.nContentType, // 广告资源类型 3 AppAdResType
                "tag" to ad
            )
        }

        /**
         * Collects the root and its direct children only, not deeper descendants. For example, a
         * LinearLayout holding an ImageView and a FrameLayout that wraps a TextView yields three
         * views, and the TextView is not among them.
         */
        private fun collectViews(view: View): List<View> {
            val viewList = mutableListOf<View>()
            viewList.add(view)
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    viewList.add(child)
                }
            }
            return viewList
        }

        override fun bindView(view: View): View {
            val viewList = collectViews(view)
            // The view must be a ViewGroup, or the cast throws ClassCastException. The same
            // collected list is passed for both view-list parameters.
            ad.nativeAd.registerViewForInteraction(view as ViewGroup, viewList, viewList)

            // Assigning opListener replaces any earlier listener on this ad. A rebind therefore
            // starts with exposeHasReported false again.
            ad.opListener =
                object : ADMobNativeListener {
                    // Scoped to this listener, so exposure is reported at most once per bind.
                    private var exposeHasReported = false
                    override fun onADClick(adMobNativeAd: IADMobGenNativeAd) {
                        KLog.debug(TAG, "${ad.nativeAd.title}")
                        // Clicks are not deduplicated: each callback reports type 1, which
                        // reportAd sends as a click.
                        reportAd(adPos, adSupplierInfo, 1)
                        adInfo.callBackSubject.onNext(
                            AdInfoCallBack(
                                AdInfoCallBackEvent.AD_CLICK,
                                actionMap
                            )
                        )
                    }

                    override fun onADExposure(adMobNativeAd: IADMobGenNativeAd) {
                        // Later exposures after the first are only logged.
                        if (exposeHasReported) {
                            KLog.debug(TAG, "${ad.nativeAd.title}")
                            return
                        } else {
                            exposeHasReported = true
                        }
                        KLog.debug(TAG, "${ad.nativeAd.title}")
                        reportAd(adPos, adSupplierInfo, 0)
                        adInfo.callBackSubject.onNext(
                            AdInfoCallBack(
                                AdInfoCallBackEvent.AD_SHOW,
                                actionMap
                            )
                        )
                    }
                }
            return view
        }

        /**
         * Only emits AD_DESTROY to subscribers of callBackSubject, carrying the same actionMap.
         */
        override fun unBindView() {
            KLog.debug(TAG, "unBindView{" + adInfo.title + "}")
            adInfo.callBackSubject.onNext(
                AdInfoCallBack(
                    AdInfoCallBackEvent.AD_DESTROY,
                    actionMap
                )
            )
        }

        /**
         * The book id comes from whatever activity is on top of the started stack when the event
         * fires. adType and extraTwo are always empty strings. A type of 1 reports a click and 0
         * reports an exposure; any other value builds and logs the params but reports nothing.
         */
        private fun reportAd(
            adPos: AppAdPosition,
            adSupplierInfo: AdSupplierInfo,
            type: Int,
        ) {
            val params = AdUnionStatistic.StatisticParams()
            // 广告联盟渠道
            params.unionType = "${AdUnionType.AD_MOBILE.type}"
            params.adType = ""
            // 广告资源类型
            params.adResType = "${toAdResType(adSupplierInfo.nContentType)}"
            // 小说Id
            params.extraOne =
                AdUnionStatistic.getBookId(ActivityStackMonitor.getInstance().getTopStartedActivity())
            // 广告位Id
            params.adPosition = "${adPos.value}"

            params.extraTwo = ""

            KLog.debug(
                TAG,
                "reportAd{${params.unionType},${params.adType},${params.adResType},${params.extraOne}," +
                        "${params.adPosition},${params.extraTwo},$type}"
            )
            when (type) {
                1 -> {
                    // 广告点击上报
                    AdUnionStatistic.reportClick(params)
                }

                0 -> {
                    // 广告曝光上报
                    AdUnionStatistic.reportExposure(params)
                }
            }
        }

        /**
         * For example, content type 2 becomes 5 and 3 stays 3. Every other value, including 1,
         * becomes 4.
         */
        private fun toAdResType(adResType: Int): Int {
            // 将内容类型转换为上报用的资源类型
            when (adResType) {
                2 -> {
                    return 5
                }
                3 -> {
                    return 3
                }
                else -> {
                    return 4
                }
            }
        }


    }
}
