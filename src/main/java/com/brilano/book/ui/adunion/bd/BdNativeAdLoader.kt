/*
 * Requests Baidu native feed ads through RxJava Singles and merges several rounds into one list.
 * createAdSingle makes one request per subscription and substitutes a default left-picture-text
 * code id for an invalid one. NativeAdListener turns the SDK callback into a success or an error
 * and reports the load result. loadNativeAds resubscribes that Single until the collected ad count
 * or the round count reaches maxCount, turns errors into empty rounds and concatenates every
 * round. ChainedLoadObserver and LoadChainSubscriber chain rounds by hand instead, sharing an
 * emitter reference, a running list and a counter, and return the ads already collected when a
 * later round fails.
 */
package com.brilano.book.ui.adunion.bd

import com.baidu.mobad.feeds.BaiduNative
import com.baidu.mobad.feeds.NativeErrorCode
import com.baidu.mobad.feeds.NativeResponse
import com.baidu.mobad.feeds.RequestParameters
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.BDUnionAdType
import com.brilano.book.statis.HiidoReporter2
import com.brilano.book.ui.adunion.AdUnionStatistic
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.BooleanSupplier
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Collections
import kotlin.jvm.internal.Ref
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext

class BdNativeAdLoader {

    /**
     * Each subscription creates a new BaiduNative, so every resubscription issues a new network
     * request.
     */
    private fun createAdSingle(adCodeId: String): Single<List<NativeResponse>> {
        return Single.create<List<NativeResponse>>(SingleOnSubscribe { emitter: SingleEmitter<List<NativeResponse>> ->
            if (!BDUnionAdType.isValidCodeId(adCodeId)) {
                BDUnionAdType.FeedAd_LeftPicText.codeId
            } else {
                adCodeId
            }.let { codeId ->
                val baiduListener = NativeAdListener(emitter, 1, adCodeId)
                val baiduNative = BaiduNative(AppContext.getContext(), codeId, baiduListener)
                // This runs on dispose or after the Single ends. The listener drops its emitter
                // before the SDK object is destroyed.
                emitter.setCancellable {
                    baiduListener.clearEmitter()
                    baiduNative.destroy()
                }
                baiduNative.makeRequest(RequestParameters.Builder().downloadAppConfirmPolicy(3).build())
            }
        })
    }

    /**
     * 重复加载百度广告，直到广告总数或加载次数达到 maxCount，合并返回
     */
    fun loadNativeAds(adCodeId: String, maxCount: Int): Single<MutableList<NativeResponse>> {
        // These counters are captured by the lambdas below and keep growing across the repeated
        // rounds of the returned Single.
        var allSize = 0
        var repeatCount = 0
        return createAdSingle(adCodeId)
            .onErrorReturn(Function<Throwable, List<NativeResponse>> {
                KLog.error(TAG, "loadAd: error ", it)
                Collections.emptyList()
            })
            .doOnSuccess(Consumer<List<NativeResponse>> {
                // Example with maxCount 3: rounds returning 2 and then 2 ads give allSize 2 with
                // repeatCount 1, then allSize 4, which stops the repeat. If every round is empty,
                // three requests are made. The stop check runs after each success, so even
                // maxCount 0 makes one request.
                allSize += it.size
                repeatCount++
                KLog.info(TAG, "loadAd: doOnSuccess, allSize = $allSize , repeatCount=$repeatCount")
            })
            .repeatUntil(BooleanSupplier { allSize >= maxCount || repeatCount >= maxCount })
            .reduce(
                mutableListOf(),
                BiFunction<MutableList<NativeResponse>, List<NativeResponse>, MutableList<NativeResponse>>
                { list, item ->
                    list.apply {
                        // Rounds are appended in arrival order into the single seed list, which
                        // becomes the result.
                        addAll(item)
                    }
                }
            )
    }

    class NativeAdListener(
        private var emitter: SingleEmitter<List<NativeResponse>>?,
        private val reqCount: Int,
        private val adCodeId: String
    ) : BaiduNative.BaiduNativeNetworkListener {
        override fun onNativeLoad(adList: List<NativeResponse>?) {
            KLog.info(TAG, "onNativeLoad size=" + (adList?.size ?: "null"))
            // A non-empty list emits its ads; an empty or null list emits an empty list. Either way
            // the emitter is dropped afterward, so later callbacks are ignored.
            if (adList?.isNotEmpty() == true) {
                emitter?.onSuccess(adList.toList())
            } else {
                emitter?.onSuccess(emptyList())
            }
            // The load result is reported even after the emitter has been cleared, with 0 for a
            // null list.
            reportLoadResult(adList?.size ?: 0)
            emitter = null
        }

        override fun onNativeFail(errCode: NativeErrorCode) {
            KLog.warn(TAG, "onNativeFail reason:$errCode")
            AdUnionStatistic.reportEvent("1", AdUnionType.BD_UNION.type.toString(), errCode.toString())
            // Unlike onNativeLoad, this emits only while the emitter is held and not disposed.
            if (emitter?.isDisposed == false) {
                emitter?.onError(Throwable(errCode.toString()))
            }
            reportLoadResult(0)
            emitter = null
        }

        fun clearEmitter() {
            KLog.info(TAG, "BaiduNative clear emitter: ${this.emitter}")
            emitter = null
        }

        /*
        event：10302
        key1：不填
        key2：广告联盟类型
        key3：取2
        key4：广告请求数量
        key5：广告接口返回数量
        key6：codeId
         */
        private fun reportLoadResult(resultSize: Int) {
            // Event 10302 uses the keys from the note above. key4 is the requested count and key5
            // the number actually returned.
            HiidoReporter2.reportEventWithProperties(
                "10302", "0002",
                mapOf(
                    "key1" to "",
                    "key2" to AdUnionType.BD_UNION.type.toString(), "key3" to "2", "key4" to reqCount.toString(),
                    "key5" to resultSize.toString(), "key6" to adCodeId
                )
            )
        }
    }

    class ChainedLoadObserver(
        private val loader: BdNativeAdLoader,
        private val emitterRef: Ref.ObjectRef<SingleEmitter<List<NativeResponse>>?>,
        private val allList: MutableList<NativeResponse>,
        private val repeatCounter: Ref.IntRef,
        private val maxRepeat: Int,
        private val adCodeId: String
    ) :
        SingleObserver<List<NativeResponse>> {
        /**
         * Round disposables are not kept. Only the outer emitter's disposed flag stops later
         * rounds from emitting.
         */
        override fun onSubscribe(d: Disposable) {
        }

        override fun onSuccess(t: List<NativeResponse>) {
            onAdsLoaded(t)
        }

        /**
         * 当基础广告拿到时
         *
         * @param adList 本次加载到的广告
         */
        fun onAdsLoaded(adList: List<NativeResponse>) {
            // emitterRef must already have been set by LoadChainSubscriber, otherwise the !!
            // throws.
            val emitter = emitterRef.element!!
            if (!emitter.isDisposed) {
                allList.addAll(adList)
                KLog.info(TAG, "onSuccess:repeatCount=" + repeatCounter.element + ", allList size=" + allList.size)
                // The counter advances only while the ad total is short, and the comparison uses
                // its value before the increment. With maxRepeat 3, counter 0 and one ad per
                // round, rounds one and two reload with the counter at 1 and then 2. Round three
                // reaches 3 ads and emits them. The same observer resubscribes itself for each
                // round.
                if (allList.size < maxRepeat && repeatCounter.element++ < maxRepeat) {
                    // 不够就继续加载
                    loader.createAdSingle(adCodeId).subscribe(this)
                } else {
                    // 否则返回所有
                    emitter.onSuccess(allList)
                }
            }
        }

        override fun onError(e: Throwable) {
            KLog.error(
                TAG,
                "onError:repeatCount=" + repeatCounter.element + ", allList size=" + allList.size,
                e
            )
            val emitter = emitterRef.element!!
            if (!emitter.isDisposed) {
                if (allList.size > 0) {
                    // 出错时若已有广告则返回已有广告
                    emitter.onSuccess(allList)
                } else {
                    emitter.onError(e)
                }
            }
        }
    }

    private class LoadChainSubscriber(
        private val loader: BdNativeAdLoader,
        private val emitterRef: Ref.ObjectRef<SingleEmitter<List<NativeResponse>>?>,
        private val adCodeId: String,
        private val observer: ChainedLoadObserver
    ) :
        SingleOnSubscribe<List<NativeResponse>> {
        override fun subscribe(it: SingleEmitter<List<NativeResponse>>) {
            // 记录 emitter 供观察者回调使用
            emitterRef.element = it
            // Only the first round starts here. Later rounds are subscribed by the observer
            // itself.
            loader.createAdSingle(adCodeId).subscribe(observer)
        }
    }

    companion object {
        private const val TAG = "BDNativeAdLoader"
    }
}
