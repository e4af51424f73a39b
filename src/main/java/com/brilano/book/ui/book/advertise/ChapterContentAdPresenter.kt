/*
 * Shows a single ad on a reader chapter page and reports its exposures and clicks. readerAdData
 * reuses the ad already held, or else takes one from ReaderAdCache; if that fails, it falls back
 * to loadAd for the chapter page position. onAttachToWindow subscribes once to the held ad's
 * callback stream and routes each event through AdUnionStatistic.dispatchAdCallBack to four report
 * methods, which fill StatisticParams with the chapter page position and book id. When a new ad
 * arrives from the cache, the old callback subscription is disposed, so the next attach subscribes
 * to the new ad.
 */
package com.brilano.book.ui.book.advertise

import android.app.Activity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brilano.book.R
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.cache.ReaderAdCache
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdInfoCallBack
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.ui.adunion.AdUnionStatistic
import com.brilano.book.utils.DisposableUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

/**
 *
 * 页面广告
 */
class ChapterContentAdPresenter : ChapterAdBasePresenter() {
    /**
     * The ad currently shown. Once it is set, readerAdData redisplays it instead of asking the
     * cache again.
     */
    private var adCacheData: AdCacheData? = null

    /**
     * Non-null while subscribed to the held ad's callbacks. This stops onAttachToWindow from
     * adding a second subscriber.
     */
    private var callBackDisposable: Disposable? = null

    override val layoutStyle: AdLayoutStyle?
        get() = AdLayoutStyle.TopTxtBottomPic

    override val layoutId: Int
        get() = R.layout.layout_ad_union_plus_group_view_parent


    override fun readerAdData() {
        KLog.i("ChapterContentAdPresenter", "readerAdData.mAdCacheData{${adCacheData?.shortString()},${this}}")
        // The return exits readerAdData itself, so a held ad is shown again with no new request.
        adCacheData?.apply {
            showAd(this)
            return
        }

        activity?.apply {
            if (adCacheData == null) {
                ReaderAdCache.getAdForReader()
                        .compose(bindUntilEvent<AdCacheData>(ActivityEvent.DESTROY))
                        .subscribe(
                                Consumer {
                                    // Only an ad whose id differs from the held one replaces it.
                                    // The old callback subscription is dropped first, so that
                                    // onAttachToWindow can subscribe to the new ad.
                                    if (it.id != adCacheData?.id) {
                                        DisposableUtils.dispose(callBackDisposable)
                                        callBackDisposable = null
                                        showAd(it)
                                        adCacheData = it
                                        KLog.i("ChapterContentAdPresenter", "getAdForReader ad={ ${adCacheData?.shortString()},${this@ChapterContentAdPresenter}}")
                                    }
                                },
                                Consumer<Throwable> {
                                    // The fallback path fills the container but leaves adCacheData
                                    // null, so the next readerAdData call asks the cache again.
                                    KLog.e("ChapterContentAdPresenter", "readerAdData: getAd error:", it)
                                    // fall back to requesting a chapter page ad directly
                                    loadAd(AppAdPosition.Chapter_Page)
                                }
                        )
            }
        }
    }


    override fun onAttachToWindow() {
        KLog.i("ChapterContentAdPresenter", "onAttachToWindow,${callBackDisposable},${this}")

        // Requires adInfo on the held ad and no existing subscription, so repeated attaches add no
        // second subscriber.
        if (adCacheData?.adInfo != null && callBackDisposable == null) {
            activity?.apply {
                KLog.i("ChapterContentAdPresenter", "adCallBackSubscribe")
                callBackDisposable = adCacheData?.adInfo?.callBackSubject
                        ?.compose(bindUntilEvent<AdInfoCallBack>(ActivityEvent.DESTROY))
                        ?.subscribe(Consumer {
                            // Four handlers are passed. The first two get adType and adResType and
                            // report an exposure and a click with them. The last two report with
                            // fixed chapter values.
                            AdUnionStatistic.dispatchAdCallBack(it,
                                    { adType, adResType -> reportGdtShow(adType!!, adResType!!); null },
                                    { adType, adResType -> reportGdtClick(adType!!, adResType!!); null },
                                    { reportChapterShow() },
                                    { reportChapterClick() }
                            )
                        }, ReaderAdErrorConsumer)
            }

        }
    }

    /**
     * Sends a click with fixed union, type and resource codes and an empty extraTwo. The book id
     * is looked up from the context only when it is an Activity; otherwise null is passed.
     */
    private fun reportChapterClick() {
        val statisticParams = AdUnionStatistic.StatisticParams()
        statisticParams.unionType = AdUnionType.TTNET_UNION.type.toString()
        statisticParams.adType = "2"
        statisticParams.adResType = "3"
        statisticParams.extraOne = AdUnionStatistic.getBookId(if (context is Activity) context as Activity else null)
        statisticParams.adPosition = AppAdPosition.Chapter_Page.value.toString()
        statisticParams.extraTwo = ""
        AdUnionStatistic.reportClick(statisticParams)
    }

    /**
     * Same fields as reportChapterClick, sent as an exposure.
     */
    private fun reportChapterShow() {
        val statisticParams = AdUnionStatistic.StatisticParams()
        statisticParams.unionType = AdUnionType.TTNET_UNION.type.toString()
        statisticParams.adType = "2"
        statisticParams.adResType = "3"
        statisticParams.extraOne = AdUnionStatistic.getBookId(if (context is Activity) context as Activity else null)
        statisticParams.adPosition = AppAdPosition.Chapter_Page.value.toString()
        statisticParams.extraTwo = ""
        AdUnionStatistic.reportExposure(statisticParams)
    }

    /**
     * The union type comes from GDT_UNION, the ad and resource types come from the callback, and
     * extraTwo is not assigned here.
     */
    private fun reportGdtShow(adType: Int, adResType: Int) {
        val statisticParams = AdUnionStatistic.StatisticParams()
        statisticParams.extraOne = AdUnionStatistic.getBookId(if (context is Activity) context as Activity else null)
        statisticParams.unionType = "" + AdUnionType.GDT_UNION.type.toString()
        statisticParams.adType = adType.toString()
        statisticParams.adResType = adResType.toString()
        statisticParams.adPosition = "" + AppAdPosition.Chapter_Page.value.toString()
        AdUnionStatistic.reportExposure(statisticParams)
    }

    /**
     * Click counterpart of reportGdtShow, filling identical fields.
     */
    private fun reportGdtClick(adType: Int, adResType: Int) {
        val statisticParams = AdUnionStatistic.StatisticParams()
        statisticParams.extraOne = AdUnionStatistic.getBookId(if (context is Activity) context as Activity else null)
        statisticParams.unionType = "" + AdUnionType.GDT_UNION.type.toString()
        statisticParams.adType = adType.toString()
        statisticParams.adResType = adResType.toString()
        statisticParams.adPosition = "" + AppAdPosition.Chapter_Page.value.toString()
        AdUnionStatistic.reportClick(statisticParams)
    }

    companion object {
        /**
         * Errors from the callback stream are only logged. Under RxJava rules, the error ends that
         * subscription.
         */
        private object ReaderAdErrorConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                logError(t)
            }

            private fun logError(t: Throwable) {
                KLog.e("ChapterContentAdPresenter", "readerAdData: getAd:", t)
            }
        }
    }
}
