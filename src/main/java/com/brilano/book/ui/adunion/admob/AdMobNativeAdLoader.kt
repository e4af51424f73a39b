/*
 * Loads native ads from the SDK in batches of at most three, repeating requests and merging every
 * batch into one list. Each batch destroys the previous SDK object, builds a new one on the top
 * activity and starts the load on the UI thread. A private listener turns the SDK callbacks into
 * that batch's Single result, and a failure becomes an empty batch. The loader and each listener
 * observe the activity lifecycle, so the SDK object and the emitter are released on destroy.
 * Clicks and exposures go to the opListener of the matching wrapped ad.
 */
package com.brilano.book.ui.adunion.admob

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v4.app.FragmentActivity
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener
import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNative
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdMobUnionAdType
import com.brilano.book.lifecycle.ActivityStackMonitor
import com.brilano.book.statis.HiidoReporter2
import io.reactivex.Single
import io.reactivex.SingleEmitter
import tv.athena.klog.api.KLog

/**
 * 美媒原生模板广告加载器
 */
class AdMobNativeAdLoader : LifecycleObserver {
    /**
     * Only the latest batch's SDK object is kept, because loadAdWithSize calls clear before it
     * builds the next one.
     */
    private var genNative: ADMobGenNative? = null

    /**
     * 加载广告
     * @param adCodeId 广告的codeId
     * @param num 广告数量
     */
    fun loadAd(adCodeId: String, num: Int): Single<MutableList<AdMobNativeAd>> {
        // Each SDK request asks for at most three ads; num=7 gives reqNum=3.
        val reqNum = Math.min(num, 3)
        // This is the ceiling of num/3 and caps the number of batches: num=7 gives (7+2)/3=3, and
        // num=3 gives 1.
        val count = (num + 2) / 3

        // These running totals are shared by doOnSuccess and the repeatUntil check: ads received
        // so far and batches finished.
        var requestedCount = 0
        var reqedCount = 0

        return loadAdWithSize(adCodeId, reqNum)
            .onErrorReturn {
                KLog.e(TAG, "loadAd: error ", it)
                emptyList()
            }
            .doOnSuccess {
                requestedCount += it.size
                reqedCount++
                KLog.d(
                    TAG,
                    "loadAd: doOnSuccess, size=$requestedCount/$num , repeat=$reqedCount/$count"
                )
            }
            .repeatUntil { requestedCount >= num || reqedCount >= count }
            .reduce<MutableList<AdMobNativeAd>>(ArrayList(), { list, item ->
                list.addAll(item)
                list
            })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        genNative?.destroy()
        genNative = null
    }

    /**
     * 加载广告
     * @param adCodeId 广告的codeId
     * @param num 广告的数量（1~3）
     */
    private fun loadAdWithSize(adCodeId: String, num: Int): Single<List<AdMobNativeAd>> {
        return Single.create { emitter ->

            val topActivity = ActivityStackMonitor.getInstance().topCreatedActivity
            KLog.i(TAG, "loadAdWithSize: topActivity=$topActivity")
            // A FragmentActivity is required for its lifecycle; otherwise the Single errors, and
            // loadAd turns that into an empty batch.
            if (topActivity == null || topActivity !is FragmentActivity) {
                KLog.w(TAG, "loadAd exception: topActivity=$topActivity")
                emitter.onError(Exception("context is not FragmentActivity or null"))
                return@create
            }

            clear()
            var realAdCodeId = adCodeId
            // An invalid code id falls back to the left-picture-text feed code id.
            if (!AdMobUnionAdType.isValidCodeId(realAdCodeId)) {
                realAdCodeId = AdMobUnionAdType.FeedAd_LeftPicText.codeId
            }

            //实际请求的数量
            val reqNum = num
            val listener = AdMobNativeAdListener(topActivity, emitter, reqNum, adCodeId)

            // A code id that is not numeric is passed to the SDK as 0.
            val int = realAdCodeId.toIntOrNull()
            val admgn = ADMobGenNative(topActivity, int ?: 0)

            admgn.setListener(listener)

            this.genNative = admgn
            // Disposing the subscription detaches the listener and drops its emitter, so late SDK
            // callbacks emit nothing.
            emitter.setCancellable {
                listener.clear()
            }

            // genNative is read when this runs, so it loads whichever SDK object was assigned
            // last.
            topActivity.runOnUiThread {
                topActivity.lifecycle.addObserver(this)
                val reqNumber = num
                genNative?.loadAd(reqNumber)
            }
        }
    }

    /**
     * Completes one batch on the first onADReceiv or onADFailed, then keeps forwarding click and
     * exposure callbacks through its stored ads.
     */
    private class AdMobNativeAdListener(
        private var activity: FragmentActivity?,
        private var emitter: SingleEmitter<List<AdMobNativeAd>>?,
        private val reqCount: Int,
        private val adCodeId: String
    ) : ADMobGenNativeListener(), LifecycleObserver {

        /**
         * This list is kept after emission so that later clicks and exposures can find the wrapper
         * whose opListener the caller set.
         */
        private var ads: List<AdMobNativeAd>? = null

        /**
         * Runs on activity destroy or on disposal. After it runs, nothing more is emitted, but ads
         * stays set.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun clear() {
            KLog.i(TAG, "clear: destroy")
            try {
                activity?.lifecycle?.removeObserver(this)
            } catch (e: Exception) {
                KLog.w(TAG, "clear: ${e.message}")
            }
            this.emitter = null
            this.activity = null
        }

        init {
            activity?.lifecycle?.addObserver(this)
        }

        override fun onADClick(adContent: IADMobGenNativeAd?) {
            KLog.d(TAG, "onADClick, $adContent")
            // The ad is matched with equals on the SDK object, and callbacks for ads outside this
            // batch are ignored.
            val ad = ads?.firstOrNull { it.nativeAd == adContent } ?: return
            ad.opListener?.onADClick(ad.nativeAd)
        }

        override fun onADExposure(adContent: IADMobGenNativeAd?) {
            KLog.d(TAG, "onADExposure, $adContent")
            val ad = ads?.firstOrNull { it.nativeAd == adContent } ?: return
            ad.opListener?.onADExposure(ad.nativeAd)
        }

        override fun onADFailed(msg: String?) {
            KLog.w(TAG, "onADFailed, msg=$msg")
            // A failure reports zero received and completes with an empty list instead of an
            // error.
            reportStatistics(0)
            emitter?.let {
                if (!it.isDisposed) {
                    it.onSuccess(emptyList())
                }
            }
        }

        override fun onADReceiv(adContents: MutableList<IADMobGenNativeAd>?) {
            KLog.d(TAG, "onADReceiv, size=${adContents?.size}")
            reportStatistics(adContents?.size ?: 0)
            // A null list only reports 0, and the emitter stays pending.
            adContents?.let {
                // Wrappers start without an opListener, which callers assign later.
                val newAds = it.map { ad -> AdMobNativeAd(ad, null) }
                this.ads = newAds
                emitter?.let { emitter ->
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(newAds)
                    }
                }
            }
        }

        /**
         * Each batch reports the requested count, the received count and the code id it was given.
         */
        private fun reportStatistics(receivedCount: Int) {
            HiidoReporter2.reportEventWithProperties(
                "10302",
                "0002",
                mapOf(
                    "key1" to "",
                    "key2" to AdUnionType.AD_MOBILE.type.toString(),
                    "key3" to "2",
                    "key4" to reqCount.toString(),
                    "key5" to "$receivedCount",
                    "key6" to adCodeId
                )
            )
        }
    }

    companion object {
        private const val TAG = "AdMobNativeAdLoader"
    }
}
