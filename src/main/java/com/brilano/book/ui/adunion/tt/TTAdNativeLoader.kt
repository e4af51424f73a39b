/*
 * Loads feed ads from the TTAdNative SDK and hands them back as an RxJava Single. loadFeedAds
 * builds an AdSlot, creates a FeedAdCallback around the subscriber's emitter and starts the load
 * on one lazily created TTAdNative. The callback settles the Single with the ad list or an error,
 * then reports a statistic and drops its emitter. Disposing the Single clears the emitter first,
 * so a late SDK callback still reports but delivers nothing.
 */
package com.brilano.book.ui.adunion.tt

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.tt.TtAdManager
import com.brilano.book.core.adunion.base.TTNETUnionAdType
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.adunion.AdUnionStatistic
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlin.math.min
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext

class TTAdNativeLoader {
    /**
     * The SDK client is created on the first load with the application context and then reused by
     * every later call.
     */
    private val mTTAdNative: Lazy<TTAdNative> = lazy { TtAdManager.getAdManager().createAdNative(AppContext.getContext()) }

    fun loadFeedAds(adCodeId: String, reqCount: Int): Single<MutableList<TTFeedAd>> {
        // The body runs on each subscription, so each subscriber triggers its own request. An
        // invalid adCodeId falls back to the left-picture feed code id. The ad count is capped at
        // three: reqCount 5 asks for 3, while the statistic still records 5.
        return Single.create<MutableList<TTFeedAd>> { emitter: SingleEmitter<MutableList<TTFeedAd>> ->
            val adSlot: AdSlot = AdSlot.Builder()
                .setCodeId(if (TTNETUnionAdType.isValidCodeId(adCodeId)) adCodeId else TTNETUnionAdType.TTFeedAd_LeftPicText.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(228, 150)
                .setAdCount(min(3, reqCount))
                .build()

            KLog.info(TAG, "loadFeedAd, codeId: ${adSlot.codeId}")

            // Gets the code id read back from the slot, so statistics record the fallback id when
            // the given one was rejected.
            val adListener = FeedAdCallback(emitter, reqCount, adSlot.codeId)

            emitter.setCancellable {
                adListener.clearEmitter()
            }

            // Runs after setCancellable, so the dispose hook is already in place before any SDK
            // callback can arrive.
            mTTAdNative2.loadFeedAd(adSlot, adListener)
        }
    }

    private val mTTAdNative2: TTAdNative
        private get() = mTTAdNative.value

    private class FeedAdCallback(
        private var emitter: SingleEmitter<MutableList<TTFeedAd>>?,
        private val reqCount: Int,
        private val adCodeId: String
    ) : TTAdNative.FeedAdListener {
        /**
         * A null list becomes an empty one, so an empty fill still succeeds with zero items and
         * reports a back count of 0.
         */
        override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
            emitter?.onSuccess(ads ?: ArrayList())

            reportFeedStatistic(ads?.size ?: 0)

            // Clearing the emitter makes any later callback on this listener a no-op for the
            // subscriber.
            emitter = null
        }

        override fun onError(code: Int, msg: String?) {
            AdUnionStatistic.reportEvent(code.toString(), AdUnionType.TTNET_UNION.type.toString(), msg)

            KLog.d(TAG, "loadFeedAd error: code=%d,message=%s", code, msg)
            emitter?.also { emitter ->
                if (!emitter.isDisposed) {
                    // The SDK code and message are folded into the Throwable text, e.g.
                    // "{code=40004,msg=...}".
                    emitter.onError(Throwable("{code=$code,msg=$msg}"))
                }
            }

            reportFeedStatistic(0)

            emitter = null
        }

        fun clearEmitter() {
            KLog.info(TAG, "TTAdNativeLoader clear emitter: $emitter")
            emitter = null
        }

        /**
         * Every result is reported, successful or not; key4 is the requested count, key5 the count
         * returned and key6 the resolved code id.
         */
        private fun reportFeedStatistic(backCount: Int) {
            HiidoReporter2.reportEventWithProperties(
                "10302", "0002", mapOf(
                    Pair("key1", ""), Pair("key2", AdUnionType.TTNET_UNION.type.toString()),
                    Pair("key3", "3"),
                    Pair("key4", reqCount.toString()),
                    Pair("key5", backCount.toString()),
                    Pair("key6", adCodeId)
                )
            )
        }
    }

    companion object {
        private const val TAG = "TTAdNativeLoader"
    }
}
