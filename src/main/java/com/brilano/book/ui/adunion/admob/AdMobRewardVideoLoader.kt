/*
 * Wraps one reward-video ad request in an RxJava Completable that finishes when the user earns the
 * reward. Each subscription builds a fresh ADMobGenRewardVod, attaches a listener holding the
 * activity and the emitter, and starts loading. The listener shows the video once it is cached,
 * completes on reward and errors on failure. Disposing the Completable clears the listener's
 * references and destroys the ad, so later callbacks that check the emitter do nothing. Clicks and
 * exposures are reported as chapter-end reward-video statistics tagged with the trigger source.
 */
package com.brilano.book.ui.adunion.admob

import android.app.Activity
import android.os.Handler
import android.os.Looper
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener
import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod
import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.ui.adunion.AdUnionStatistic
import com.brilano.book.ui.adunion.TriggerFrom
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.functions.Cancellable
import tv.athena.klog.api.KLog

class AdMobRewardVideoLoader(private var activity: Activity?, val triggerFrom: TriggerFrom) {

    /**
     * 每次 subscribe 都会新建激励视频广告并请求，获得奖励后完成
     */
    fun loadAd2(adIndex: String): Completable {
        return Completable.create(CompletableOnSubscribe {
            // A non-numeric index falls back to 0, so "7" gives 7 and "x" gives 0.
            var adMobRewardVideoAdInfo: ADMobGenRewardVod? = ADMobGenRewardVod(activity, adIndex.toIntOrNull() ?: 0)
            val adMobLoaderListener = AdMobRewardVideoListener(activity, it, triggerFrom)
            adMobRewardVideoAdInfo?.setListener(adMobLoaderListener)
            // RxJava runs this on dispose and also after the emitter completes or errors. Clearing
            // the listener before destroying the ad makes any callback the SDK still delivers see
            // a null emitter and activity.
            it.setCancellable(object : Cancellable {
                override fun cancel() {
                    adMobLoaderListener.clearReferences()
                    adMobRewardVideoAdInfo?.destroy()
                    adMobRewardVideoAdInfo = null
                }
            })
            // Loading starts only after the listener and the cancellable are in place, so every
            // callback from this request reaches a listener that can be cleaned up.
            adMobRewardVideoAdInfo?.loadAd()
        })
    }

    private class AdMobRewardVideoListener(
        private var activity: Activity?,
        private var emitter: CompletableEmitter?,
        private val triggerFrom: TriggerFrom
    ) :
        SimpleADMobGenRewardVodAdListener() {

        /**
         * Runs on reward, on failure and on cancellation. Afterwards the callbacks that check
         * emitter or activity stop acting, though click and exposure reports still run.
         */
        fun clearReferences() {
            this.activity = null
            this.emitter = null
        }

        override fun onADClick(iadMobGenRewardVod: IADMobGenRewardVod?) {
            reportClickStatistic()
            KLog.info(TAG, "onADClick: ")
        }

        override fun onADExposure(iadMobGenRewardVod: IADMobGenRewardVod?) {
            reportExposureStatistic()
            KLog.info(TAG, "onADExposure: ")
        }

        override fun onVideoCached(iadMobGenRewardVod: IADMobGenRewardVod?) {
            KLog.info(TAG, "onVideoCached: ")
            var rewardVodAdInfo = iadMobGenRewardVod
            if (rewardVodAdInfo != null) {

                // 必须显示的时候做校验，否则可能展示已经缓存了但已经过期了的广告
                val willShowAd = when {
                    rewardVodAdInfo?.hasExpired() == true -> {
                        KLog.info(TAG, "onVideoCached: hasExpired, adInfo: $rewardVodAdInfo")
                        false
                    }
                    rewardVodAdInfo?.hasShown() == true -> {
                        KLog.info(TAG, "onVideoCached: hasShow, adInfo: $rewardVodAdInfo")
                        false
                    }
                    // Reaching this branch means the ad is neither expired nor already shown. It
                    // is shown only if the emitter is still held and not disposed, so a cleared or
                    // cancelled request yields false.
                    emitter?.isDisposed == false -> true
                    else -> false
                }
                if (!willShowAd) {
                    rewardVodAdInfo = null
                }
                if (rewardVodAdInfo != null && activity != null && emitter != null) {
                    val vodAdInfo = rewardVodAdInfo
                    // The show call is posted to the main thread. The request may be cancelled
                    // before it runs, so activity and disposal are checked again inside the post.
                    Handler(Looper.getMainLooper()).post {
                        activity?.let {
                            if (emitter?.isDisposed == false) {
                                vodAdInfo.showRewardVideo(it)
                            }
                        }
                    }
                }
            }
        }

        override fun onReward(iadMobGenRewardVod: IADMobGenRewardVod?) {
            KLog.info(TAG, "onReward: ")
            // Completing also triggers the cancellable, which clears references and destroys the
            // ad once the reward is granted.
            if (emitter?.isDisposed == false) {
                emitter?.onComplete()
            }
            clearReferences()
        }

        override fun onADClose(iadMobGenRewardVod: IADMobGenRewardVod?) {
            KLog.info(TAG, "onADClose: ")
        }

        override fun onVideoComplete(iadMobGenRewardVod: IADMobGenRewardVod?) {
            KLog.info(TAG, "onVideoComplete: ")
        }

        override fun onADFailed(msg: String?) {
            KLog.warn(TAG, "onADFailed: $msg")
            // The error is emitted only while the activity reference is still held, that is,
            // before clearReferences has run.
            activity?.let {
                if (emitter?.isDisposed == false) {
                    emitter?.onError(Exception(msg))
                }
            }
            clearReferences()
        }

        override fun onADReceiv(iadMobGenRewardVod: IADMobGenRewardVod?) {
            KLog.info(TAG, "onADReceiv: $iadMobGenRewardVod")
        }

        /**
         * Click and exposure reports fill the same fields and differ only in the final report
         * call. extraThree carries the trigger source id.
         */
        private fun reportClickStatistic() {
            val params = AdUnionStatistic.StatisticParams()
            params.unionType = AdUnionType.AD_MOBILE.type.toString()
            params.adType = AdUnionStatistic.HiidoAdType.RewardVideo.value.toString()
            params.adResType = AdUnionStatistic.HiidoAdResType.RewardVideoVert.value.toString()
            params.extraOne = AdUnionStatistic.getBookId(activity)
            params.adPosition = AdUnionStatistic.HiidoAdPosition.Chapter_End_RewardVideo.value.toString()
            params.extraThree = triggerFrom.fromId.toString()
            AdUnionStatistic.reportClick(params)
        }

        private fun reportExposureStatistic() {
            val params = AdUnionStatistic.StatisticParams()
            params.unionType = AdUnionType.AD_MOBILE.type.toString()
            params.adType = AdUnionStatistic.HiidoAdType.RewardVideo.value.toString()
            params.adResType = AdUnionStatistic.HiidoAdResType.RewardVideoVert.value.toString()
            params.extraOne = AdUnionStatistic.getBookId(activity)
            params.adPosition = AdUnionStatistic.HiidoAdPosition.Chapter_End_RewardVideo.value.toString()
            params.extraThree = triggerFrom.fromId.toString()
            AdUnionStatistic.reportExposure(params)
        }
    }

    companion object {
        private const val TAG = "AdMobRewardVideoAdLoader"
    }
}
