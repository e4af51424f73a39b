/*
 * Supplies the chapter-end ad for the reader. readerAdData shows the held adCacheData if there is
 * one, otherwise takes one cached ad for Chapter_End from AdUnionDataRepos, or calls loadAd when
 * none is cached. onAttachToWindow subscribes to the held ad's callBackSubject so that GDT and TT
 * exposures and clicks are reported with this position and the current book id. readerAdData
 * disposes that subscription whenever a new ad replaces the old one, so the next attach subscribes
 * to the new ad. Both streams are bound to the activity and end on DESTROY.
 */
package com.brilano.book.ui.book.advertise

import android.app.Activity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brilano.book.R
import com.brilano.book.core.adunion.AdUnionConfigRepository
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.cache.AdUnionDataRepos
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdInfoCallBack
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.ui.adunion.AdUnionStatistic
import com.brilano.book.utils.DisposableUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

class ChapterEndAdPresenter : ChapterAdBasePresenter() {

  companion object {
    private const val TAG = "ChapterEndAdPresenter"
  }

  private var adCacheData: AdCacheData? = null
  private var subscription: Disposable? = null

  /**
   * Recomputed on every read: null when Chapter_End has no config, otherwise the style of a
   * weighted advertiser pick, so two reads can give different styles.
   */
  override val layoutStyle: AdLayoutStyle? get() {
    return AdUnionConfigRepository.getAdConfigOrNull(AppAdPosition.Chapter_End)?.let {
      val adInfo = AdUnionConfigRepository.pickWeightedAdvertiser(it)
      AdLayoutStyle.getLayoutStyle(adInfo)
    }
  }

  override val layoutId: Int get() {
    return R.layout.layout_ad_union_plus_left_pic_right_text_view_parent
  }

  override fun readerAdData() {

    KLog.debug(TAG,"readerAdData.mAdCacheData{${adCacheData?.shortString()}}")
    // A held ad is shown again and the method returns, so no fetch is made while an ad is held.
    adCacheData?.run {
      showAd(this)
      return
    }
    val ativity = activity ?: return

    if (adCacheData != null) return

    AdUnionDataRepos.getAds(AppAdPosition.Chapter_End, 1)
        .compose(ativity.bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(
            { ads ->
              if (ads.isNotEmpty()) {
                val adCampaign = ads[0]
                // An ad whose id equals the held one is ignored, so it is not shown or
                // resubscribed twice.
                if (adCampaign.id != adCacheData?.id) {
                  // Clearing the old ad's callback subscription lets the next onAttachToWindow
                  // subscribe to the new ad's callbacks.
                  DisposableUtils.dispose(subscription)
                  subscription = null
                  adCacheData = adCampaign
                  showAd(adCampaign)
                  KLog.debug(TAG,"getAdForReader ad={ ${adCacheData?.shortString()}}")
                }
              } else {
                // An empty cache starts a load for this position, and nothing is shown in this
                // call.
                loadAd(AppAdPosition.Chapter_End)
              }
            },
            ReaderErrorConsumer)
  }

  override fun onAttachToWindow() {
    KLog.debug(TAG,"onAttachToWindow,$subscription,$this")
    // Requiring a null subscription keeps repeated attaches from adding a second consumer to the
    // same subject.
    if (adCacheData?.adInfo != null && subscription == null) {
      val ativity = activity
      if (ativity != null) {
        KLog.debug(TAG,"adCallBackSubscribe")
        subscription =
          adCacheData?.adInfo?.callBackSubject?.compose(ativity.bindUntilEvent(ActivityEvent.DESTROY))
            ?.subscribe(AdCallBackConsumer(), ShowErrorConsumer)
      }
    }
  }

  /**
   * Routes each callback through dispatchAdCallBack. The GDT handlers unwrap adType and adResType
   * with !!, so both must be non-null when those handlers are called.
   */
  private inner class AdCallBackConsumer : Consumer<AdInfoCallBack> {
    override fun accept(adInfoCallBack: AdInfoCallBack) {
      AdUnionStatistic.dispatchAdCallBack(adInfoCallBack,
        { adType: Int?, adResType: Int? -> reportGdtShow(adType!!, adResType!!); null },
        { adType: Int?, adResType: Int? -> reportGdtClick(adType!!, adResType!!); null },
        { reportTtShow() },
        { reportTtClick() })
    }
  }

  /**
   * TT reports always send adType "2", adResType "3" and an empty extraTwo. They differ from
   * reportTtShow only in calling reportClick.
   */
  private fun reportTtClick() {
    val param = AdUnionStatistic.StatisticParams().apply {
      unionType = AdUnionType.TTNET_UNION.type.toString()
      adType = "2"
      adResType = "3"
      extraOne = AdUnionStatistic.getBookId(context as? Activity)
      adPosition = AppAdPosition.Chapter_End.value.toString()
      extraTwo = ""
    }
    AdUnionStatistic.reportClick(param)
  }

  private fun reportTtShow() {
    val param = AdUnionStatistic.StatisticParams().apply {
      unionType = AdUnionType.TTNET_UNION.type.toString()
      adType = "2"
      adResType = "3"
      extraOne = AdUnionStatistic.getBookId(context as? Activity)
      adPosition = AppAdPosition.Chapter_End.value.toString()
      extraTwo = ""
    }
    AdUnionStatistic.reportExposure(param)
  }

  /**
   * GDT reports take adType and adResType from the callback and leave extraTwo unset.
   */
  private fun reportGdtShow(adType: Int, adResType: Int) {
    val param = AdUnionStatistic.StatisticParams().apply {
      extraOne = AdUnionStatistic.getBookId(context as? Activity)
      unionType = "${AdUnionType.GDT_UNION.type}"
      this.adType = "$adType"
      this.adResType = "$adResType"
      adPosition = "${AppAdPosition.Chapter_End.value}"
    }
    AdUnionStatistic.reportExposure(param)
  }

  private fun reportGdtClick(adType: Int, adResType: Int) {
    val param = AdUnionStatistic.StatisticParams().apply {
      extraOne = AdUnionStatistic.getBookId(context as? Activity)
      unionType = "${AdUnionType.GDT_UNION.type}"
      this.adType = "$adType"
      this.adResType = "$adResType"
      adPosition = "${AppAdPosition.Chapter_End.value}"
    }
    AdUnionStatistic.reportClick(param)
  }

  /* 错误处理 */
  private object ReaderErrorConsumer : Consumer<Throwable> {
    /**
     * Fetch errors are only logged, so no ad is shown and no retry is made.
     */
    override fun accept(throwable: Throwable) {
      KLog.error(TAG,"readerAdData: getAd error:", throwable)
    }
  }

  private object ShowErrorConsumer : Consumer<Throwable> {
    /**
     * Errors on the callback stream are only logged. The subscription field is not cleared.
     */
    override fun accept(throwable: Throwable) {
      KLog.error(TAG,"readerAdData: getAd:", throwable)
    }
  }
}
