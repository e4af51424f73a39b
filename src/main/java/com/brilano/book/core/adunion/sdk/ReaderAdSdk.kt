/*
 * Fetches native ads for the reader from the ad API and turns each returned record into a
 * ReaderNativeAd. init must run first: until config is set, fetchNativeAds returns a Single of an
 * empty list and makes no request. The request runs on the io scheduler and delivers on the main
 * thread. Any error is logged through ErrorLogConsumer and then replaced by a response with null
 * data, so the mapping step and the statistics report run on both success and failure.
 */
package com.brilano.book.core.adunion.sdk

import android.content.Context
import com.brilano.book.R
import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd
import com.brilano.book.http.ReaderNetServices
import com.brilano.book.repository.ApiResponse
import com.brilano.book.statis.HiidoReporter2
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

/**
 * @Description: 阅读器广告sdk
 *
 */
object ReaderAdSdk {

    /**
     * Set only by init; fetchNativeAds only checks whether it is null, and its contents are not
     * read anywhere in this file.
     */
    private var config: ReaderAdSdkConfig? = null

    /**
     * 初始化SDK
     */
    @JvmStatic
    fun init(context: Context) {
        config = buildConfig(context)
    }

    @JvmStatic
    private fun buildConfig(context: Context): ReaderAdSdkConfig {
        // The config carries the TTNET_UNION app id, the app's display name and a true flag.
        return ReaderAdSdkConfig(
                AdUnionType.TTNET_UNION.appId,
                context.getString(R.string.app_name),
                true)
    }

    /**
     * 请求获取广告数据,链式调用
     */
    @JvmStatic
    fun fetchNativeAds(pageIndex: Int, pageSize: Int): Single<List<ReaderNativeAd>> {
        //1.判断是不是初始化, 没有初始化,返回空了
        if (null == config) {
            // Without init the caller gets an already-completed empty list, and no statistics
            // event is sent.
            return Single.just(mutableListOf())
        }
        //2.声明一个基础返回对象
        val errorResult: ApiResponse<Array<RequestAdInfo>?> = ApiResponse()
        // Fallback response for onErrorReturnItem; its null data makes the mapping produce an
        // empty list, so a failure reaches the caller as zero ads rather than as an error.
        errorResult.code = -1
        errorResult.data = null
        errorResult.message = "SDK取广告报异常,默认返回空的回去"
        //3.开始请求
        return ReaderNetServices.getService(AdApi::class.java)
                // 3.1请求数据
                .getAd(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                // 3.2切到主线程
                .observeOn(AndroidSchedulers.mainThread())
                // 3.3打印错误 (如果发生了错误)ErrorLogConsumer
                .doOnError(ErrorLogConsumer)
                // 3.4如果发生错误,则返回默认对象(后面的转化还会继续执行)
                .onErrorReturnItem(errorResult)
                //3.5 数据转化 广告List <== 基本广告信息列表
                .map(Function<ApiResponse<Array<RequestAdInfo>?>, List<ReaderNativeAd>> {
                    //转换广告数据
                    val dataList = it.data
                    val readerNativeAds = mutableListOf<ReaderNativeAd>()
                    KLog.debug("ReaderAdSdk", "dataList=${dataList?.size}")
                    dataList?.let { array ->
                        if (array.isEmpty()) {
                            // An empty array leaves readerNativeAds empty; the statistics report
                            // below still runs, with a count of 0.
                            return@let
                        }
                        // Each RequestAdInfo becomes one ReaderNativeAd, added in the server's
                        // order; szTitle fills both name and title.
                        array.map { adInfo ->
                            val readerNativeAd = ReaderNativeAd().also { readerNativeAd ->
                                readerNativeAd.adId = adInfo.szAdID
                                readerNativeAd.adType = adInfo.nAdType
                                readerNativeAd.logo = adInfo.szIconUrl
                                readerNativeAd.name = adInfo.szTitle
                                readerNativeAd.title = adInfo.szTitle
                                readerNativeAd.desc = adInfo.szDesc
                                readerNativeAd.interactionType = adInfo.nInteractionType

                                val aryPicUrl = adInfo.aryPicUrl
                                // Null picture URLs become empty strings, so imageList keeps one
                                // entry per element of aryPicUrl, e.g. [a, null] gives [a, ""].
                                aryPicUrl?.forEach { imageUrl ->
                                    readerNativeAd.imageList.add(imageUrl ?: "")
                                }
                                readerNativeAd.source = adInfo.szJumpUrl
                            }
                            readerNativeAds.add(readerNativeAd)
                        }
                    }
                    //发送统计
                    sendStatistics(pageIndex, pageSize, readerNativeAds.size)
                    // Subscribers receive this list on the main thread, because the map step comes
                    // after observeOn.
                    readerNativeAds
                })
    }

    /** 发送统计 */
    private fun sendStatistics(pageIndex: Int, pageSize: Int, adCount: Int) {
        // Sends one event per fetch: key1 is the page index, key4 the requested size and key5 the
        // number of ads actually built, so asking for 10 and receiving 3 sends "10" and "3".
        HiidoReporter2.reportEventWithProperties("10302", "0002", mapOf(
                "key1" to pageIndex.toString(),
                "key2" to AdUnionType.READER_UNION.type.toString(),
                "key3" to "2",
                "key4" to pageSize.toString(),/**本次取广告的请求个数**/
                "key5" to adCount.toString(),/**本次取广告的广告个数**/
                "key6" to ""
        ))
    }


    /**
     * Passed to doOnError, which runs before onErrorReturnItem replaces the error, so each failure
     * is logged once before the empty fallback is emitted.
     */
    private object ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            logError(it)
        }

        fun logError(throwable: Throwable) {
            //错误日志打印 发生了异常时执行的代码块
            KLog.e("ReaderAdSdk", "SDK取广告报异常{${throwable.message}}")

        }
    }
}
