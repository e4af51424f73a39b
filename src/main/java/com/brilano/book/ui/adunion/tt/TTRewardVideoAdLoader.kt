/*
 * Loads and shows a portrait rewarded video through the SDK and exposes the outcome as a
 * Completable that settles only from reward verification. The constructor fixes the AdSlot. loadAd
 * registers this object on the activity's lifecycle, and each subscription starts a load whose
 * listener attaches interaction and download listeners, then posts the show to the main looper.
 * Bar clicks and reward verification send statistics built from the activity's book id and the
 * trigger source. At ON_DESTROY the observer is removed and the activity reference dropped, which
 * stops pending shows and makes further loads fail at once.
 */
package com.brilano.book.ui.adunion.tt

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.tt.TtAdManager
import com.brilano.book.core.adunion.base.TTNETUnionAdType
import com.brilano.book.ui.adunion.AdUnionStatistic
import com.brilano.book.ui.adunion.TriggerFrom
import com.brilano.book.utils.ContextUtils
import io.reactivex.Completable
import tv.athena.klog.api.KLog

/**
 * Lifecycle callbacks only reach this object when the activity passed in is a FragmentActivity.
 */
class TTRewardVideoAdLoader : LifecycleObserver {
    
    /**
     * Nullable because onDestroy clears it; after that loadAd returns an error and a posted show
     * finds nothing to show on.
     */
    private var activity: Activity?
    private val triggerFrom: TriggerFrom
    /**
     * Built once and reused for every loadAd call on this instance.
     */
    private val adSlot: AdSlot
    /**
     * When isValidCodeId rejects codeId, the portrait reward-video code id is used instead. The
     * slot requests a 1080x1920 image, vertical orientation, an empty user id and a constant media
     * extra.
     */
    constructor(activity: Activity?, codeId: String?, from: TriggerFrom) {
        this.activity = activity
        this.triggerFrom = from
        this.adSlot = AdSlot.Builder()
            .setCodeId(
                if (TTNETUnionAdType.isValidCodeId(codeId)) {
                    codeId
                } else {
                    TTNETUnionAdType.TTRewardVideoAd_portrait.codeId
                }
            ).setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setUserID("")
            .setMediaExtra("media_extra")
            .setOrientation(TTAdConstant.VERTICAL) //1 竖屏 2 横屏
            .build()
    }
    
    /**
     * Unregisters first, then adds this object only for a FragmentActivity. A plain Activity gets
     * no ON_DESTROY callback, so its reference is never cleared.
     */
    private fun registerObserver(activity:Activity){
        unregisterObserver(activity)
        if (activity is FragmentActivity){
            activity.lifecycle.addObserver(this)
            KLog.debug(TAG,"registerObserver: addObserver: $this")
        }
    }
    
    /**
     * Removal is skipped when ContextUtils.isActivityAlive reports the activity as not alive.
     */
    private fun unregisterObserver(activity:Activity){
        if (ContextUtils.isActivityAlive(activity)){
            if (activity is FragmentActivity){
                activity.lifecycle.removeObserver(this)
                KLog.debug(TAG,"unregisterObserver: removeObserver: this")
            }
        }
    }
    
    /**
     * The null check and the observer registration run when loadAd is called, not on subscribe, so
     * a Completable that is never subscribed still leaves this object registered.
     */
    fun loadAd(): Completable {
        if (activity == null){
            return Completable.error(Exception("activity is null"))
        }
        
        activity?.let {registerObserver(it)}
        
        // Runs per subscription, reading the activity field at that moment and creating a fresh
        // TTAdNative for it.
        val completable = Completable.create { emitter ->
            TtAdManager.getAdManager().createAdNative(activity).loadRewardVideoAd(
                adSlot,
                object : TTAdNative.RewardVideoAdListener {
                    // A load failure errors the Completable only while it is undisposed, but the
                    // statistic is reported either way.
                    override fun onError(code: Int, msg: String) {
                        if (!emitter.isDisposed)
                            emitter.onError(Exception("loadRewardVideoAd error: code=${code}, message=$msg"))
                        
                        AdUnionStatistic.reportEvent(code.toString(), AdUnionType.TTNET_UNION.type.toString(), msg)
                    }
                    
                    // Both listeners are attached before the show is posted, so no interaction or
                    // download callback can come before its listener exists.
                    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                            override fun onAdShow() {
                                KLog.info(TAG, "rewardVideoAd show")
                            }
                            
                            override fun onAdVideoBarClick() {
                                KLog.info(TAG, "onAdVideoBarClick")
                                reportVideoBarClick()
                            }
                            
                            override fun onAdClose() {
                                KLog.info(TAG, "onAdClose")
                            }
                            
                            override fun onVideoComplete() {
                                KLog.info(TAG, "onVideoComplete")
                            }
                            
                            override fun onVideoError() {
                                KLog.d(TAG, "onVideoError")
                            }
                            
                            // This is the only callback that settles the Completable: it completes
                            // on a verified reward and errors otherwise. Closing, skipping or a
                            // video error without this callback leave it pending.
                            override fun onRewardVerify(
                                rewardVerify: Boolean,
                                rewardAmount: Int,
                                rewardName: String?
                            ) {
                                KLog.info(
                                    TAG, "onRewardVerify rewardVerify = [$rewardVerify], " +
                                        "rewardAmount = [$rewardAmount], " +
                                        "rewardName = [$rewardName]"
                                )
                                // Exposure is reported on every verification callback, whether the
                                // reward was granted or not.
                                reportRewardVerify()
                                if (rewardVerify) {
                                    emitter.onComplete()
                                } else if (!emitter.isDisposed) {
                                    emitter.onError(Exception("reward video not verified"))
                                }
                            }
                            
                            override fun onSkippedVideo() {
                                KLog.info(TAG, "onSkippedVideo")
                            }
                        })
                        
                        // Download progress is only logged and has no effect on the Completable.
                        ad.setDownloadListener(object : TTAppDownloadListener {
                            override fun onIdle() {
                                KLog.info(TAG, "onIdle")
                            }
                            
                            override fun onDownloadActive(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String,
                                appName: String
                            ) {
                                KLog.debug(
                                    TAG, "onDownloadActive: totalBytes = [$totalBytes], " +
                                        "currBytes = [$currBytes], " +
                                        "fileName = [$fileName], " +
                                        "appName = [$appName]"
                                )
                            }
                            
                            override fun onDownloadPaused(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String,
                                appName: String
                            ) {
                                KLog.info(
                                    TAG, "onDownloadPaused: totalBytes = [$totalBytes], " +
                                        "currBytes = [$currBytes], " +
                                        "fileName = [$fileName], " +
                                        "appName = [$appName]"
                                )
                            }
                            
                            override fun onDownloadFailed(
                                totalBytes: Long,
                                currBytes: Long,
                                fileName: String,
                                appName: String
                            ) {
                                KLog.d(
                                    TAG, "onDownloadFailed: totalBytes = [$totalBytes]," +
                                        "currBytes = [$currBytes], " +
                                        "fileName = [$fileName], " +
                                        "appName = [$appName]"
                                )
                            }
                            
                            override fun onDownloadFinished(
                                totalBytes: Long,
                                fileName: String,
                                appName: String
                            ) {
                                KLog.info(
                                    TAG, "onDownloadFinished: totalBytes = [$totalBytes], " +
                                        "fileName = [$fileName], " +
                                        "appName = [$appName]"
                                )
                            }
                            
                            override fun onInstalled(fileName: String, appName: String) {
                                KLog.info(
                                    TAG, "onInstalled: " +
                                        "fileName = [$fileName], " +
                                        "appName = [$appName]"
                                )
                            }
                        })
                        
                        // The disposal check is repeated inside the posted runnable. Between
                        // posting and running, the subscriber may dispose or onDestroy may null
                        // the activity, and either one skips the show.
                        if (!emitter.isDisposed) {
                            KLog.debug(TAG, "onRewardVideoAdLoad: isDisposed = false . activity=$activity")
                            
                            Handler(Looper.getMainLooper()).post {
                                activity?.let {
                                    if (!emitter.isDisposed) {
                                        ad.showRewardVideoAd(it)
                                    }
                                }
                            }
                        } else {
                            KLog.debug(TAG, "onRewardVideoAdLoad: isDisposed = true")
                        }
                    }
                    
                    // Only logged, so the show is posted from onRewardVideoAdLoad without waiting
                    // for caching.
                    override fun onRewardVideoCached() {
                        KLog.info(TAG, "onRewardVideoCached")
                    }
                })
        }
        
        return completable
    }
    
    /**
     * Sends a click event with the same parameters as reportRewardVerify: TT union, reward-video
     * vertical resource, chapter-end position, the activity's book id and the trigger source id.
     */
    private fun reportVideoBarClick(){
        val statisticParams = AdUnionStatistic.StatisticParams().apply {
            unionType = AdUnionType.TTNET_UNION.type.toString()
            adType = AdUnionStatistic.HiidoAdType.RewardVideo.value.toString()
            adResType = AdUnionStatistic.HiidoAdResType.RewardVideoVert.value.toString()
            extraOne = AdUnionStatistic.getBookId(activity)
            adPosition = AdUnionStatistic.HiidoAdPosition.Chapter_End_RewardVideo.value.toString()
            extraThree = triggerFrom.fromId.toString()
        }
        
        AdUnionStatistic.reportClick(statisticParams)
    }

    /**
     * Sends the identical parameter set to reportVideoBarClick, but as an exposure event.
     */
    private fun reportRewardVerify() {
        val statisticParams = AdUnionStatistic.StatisticParams().apply {
            unionType = AdUnionType.TTNET_UNION.type.toString()
            adType = AdUnionStatistic.HiidoAdType.RewardVideo.value.toString()
            adResType = AdUnionStatistic.HiidoAdResType.RewardVideoVert.value.toString()
            extraOne = AdUnionStatistic.getBookId(activity)
            adPosition = AdUnionStatistic.HiidoAdPosition.Chapter_End_RewardVideo.value.toString()
            extraThree = triggerFrom.fromId.toString()
        }

        AdUnionStatistic.reportExposure(statisticParams)
}

    /**
     * Fired only for FragmentActivity hosts. It unregisters while the activity is still alive,
     * then drops the reference so later loadAd calls fail with "activity is null".
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        KLog.debug(TAG,"onDestroy:")
        activity?.let {unregisterObserver(it) }
        activity = null
    }
    
    companion object {
        private const val TAG = "TTRewardVideoAdLoader"
    }
}
