/*
 * Holds the fields of one native ad, as filled in by ReaderAdSdk, and lets the caller register
 * views for exposure and click handling. Each of the three shorter registerViewForInteraction
 * overloads forwards to the four-argument one. That overload hands the views and the listener to
 * an AdClickHandler built from the application context and this ad.
 */
package com.brilano.book.core.adunion.sdk.bean

import android.view.View
import android.view.ViewGroup
import com.brilano.book.core.adunion.sdk.view.AdClickHandler
import com.brilano.book.core.adunion.sdk.view.AdInteractionListener
import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext

/**
 *  阅读器 NativeAD ,给上游的bean
 */
@ProguardKeepClass
class ReaderNativeAd : ReaderNativeAdInterface {
    /**
     * These defaults stay in place only for fields that are never set; ReaderAdSdk overwrites
     * every field except isRecommendBook.
     */
    var adId: String? = ""

    /** 广告类型 */
    var adType: Int? = -1

    // 广告图标
    var logo: String? = ""

    //广告名
    var name: String? = ""

    var title: String? = ""
    var desc: String? = ""
    /**
     * Holds the raw Int from the response; it is not converted to NativeAdInteractionType here.
     */
    var interactionType: Int? = -1


    /**
     * 是否是推荐书
     */
    var isRecommendBook = false

    /**
     * 广告来源
     */
    var source: String? = ""

    /**
     * 图片列表
     */
    var imageList: MutableList<String> = mutableListOf()
    /**
     * 广告的交互处理
     */
    private var readerNativeAdInteraction = AdClickHandler(AppContext.getContext(), this)


    /**
     * 注册广告曝光和点击
     */
    override fun registerViewForInteraction(
            viewGroup: ViewGroup,
            listener: AdInteractionListener
    ) = registerViewForInteraction(viewGroup, null, listOf(viewGroup), listener)


    /**
     * Registers only the given view, whereas the two-argument overload registers viewGroup
     * itself.
     */
    override fun registerViewForInteraction(viewGroup: ViewGroup, view: View, listener: AdInteractionListener) = registerViewForInteraction(viewGroup, view, emptyList(), listener)

    /**
     * 注册广告曝光和点击
     */
    override fun registerViewForInteraction(
            viewGroup: ViewGroup,
            viewList: List<View>,
            listener: AdInteractionListener
    ) = registerViewForInteraction(viewGroup, null, viewList, listener)

    /**
     * 注册广告曝光和点击
     */
    override fun registerViewForInteraction(
            viewGroup: ViewGroup,
            view: View?,
            viewList: List<View>,
            listener: AdInteractionListener
    ) {
        KLog.debug(TAG, "registerViewForInteraction")
        // The handler is created once per ad, so repeated registrations on the same ad all go to
        // the same AdClickHandler instance.
        readerNativeAdInteraction.bindAd(viewGroup, view, viewList, listener)
    }

    override fun toString(): String {
        // The output includes the handler, so it shows whatever that object's own toString
        // returns.
        return "ReaderNativeAd(adId=$adId, adType=$adType, logo=$logo, name=$name, title=$title, desc=$desc, interactionType=$interactionType, isRecommendBook=$isRecommendBook, source=$source, imageList=$imageList, readerNativeAdInteraction=$readerNativeAdInteraction)"
    }


    companion object {
        /**
         * The tag differs from the class name, so log searches have to use this tag.
         */
        private const val TAG = "WaiReaderNativeAd"
    }


}
