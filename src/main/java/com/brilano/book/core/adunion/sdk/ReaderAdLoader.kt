/*
 * Wraps the ad SDK for the reader: it sets up the SDK when constructed, loads recommended books
 * from a bundled JSON asset, fetches native ads for a placement, and shows a splash ad. Book
 * loading builds an Observable that parses the asset with Gson, and it falls back to an empty list
 * when the file is missing or any error occurs. The splash path requests one ad and turns a
 * failure or an empty result into a blank ReaderNativeAd. It then either renders that ad in the
 * container or tells the listener that there is no ad.
 */
package com.brilano.book.core.adunion.sdk

import android.view.ViewGroup
import com.google.gson.Gson
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd
import com.brilano.book.core.adunion.sdk.view.ReaderNativeAdSplashView
import com.brilano.book.utils.AssetJsonUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Single
import tv.athena.annotation.ProguardKeepClass
import tv.athena.klog.api.KLog
import tv.athena.util.AppContext

class ReaderAdLoader {
    @ProguardKeepClass
    data class AdBookInfo(
        var id: String,
        var name: String?,
        var author: String?,
        var desc: String?,
        var image: String?
    )

    @ProguardKeepClass
    data class AdBookInfoParent(
        var version: Int,
        var books: Array<AdBookInfo>
    )

    /**
     * Each loader instance calls ReaderAdSdk.init with the app context at construction, so the SDK
     * is set up before any fetch method can run.
     */
    init {
        ReaderAdSdk.init(AppContext.getContext())
    }

    fun loadRecommendBooks(): Observable<List<AdBookInfo>> {
        return Observable.create(ObservableOnSubscribe { emitter ->
            var ableInfos : AdBookInfoParent? = null;
            AssetJsonUtil.openJsonReader(AppContext.getContext(), "reader_recommend_books.json")?.let {
                ableInfos = Gson().fromJson(it, AdBookInfoParent::class.java)
                it.close()
            }
            // A missing asset leaves ableInfos null, which gives an empty list rather than
            // throwing.
            val fullList = if(ableInfos == null) ArrayList() else ableInfos!!.books.toList()
            emitter.onNext(fullList)
            emitter.onComplete()
        }).doOnError(Consumer<Throwable> { error ->
            KLog.error("jsmith", error.message.toString(), error);
        })
            .onErrorReturnItem(mutableListOf<AdBookInfo>())
    }

    fun fetchAds(place: Int, num: Int): Single<List<ReaderNativeAd>> {
        return ReaderAdSdk.fetchNativeAds(place, num)
    }

    fun showSplashAd(adContainer: ViewGroup, splashAdListener: ReaderSplashAdListener): Disposable {
        return ReaderAdSdk.fetchNativeAds(AppAdPosition.App_Splash.value, 1)
            .onErrorReturnItem(ArrayList<ReaderNativeAd>())
            .map(Function { list -> if (list.isNotEmpty()) list[0] else ReaderNativeAd() })
            .subscribe(
                Consumer { ad ->
                    if (ad.imageList.size > 0) {
                        // Only an ad with at least one image is rendered into the container.
                        ReaderNativeAdSplashView(AppContext.getContext())
                            .show(adContainer, ad, splashAdListener)
                    } else {
                        splashAdListener.onNoAD("获取到广告为空")
                    }
                },
                Consumer { error -> splashAdListener.onNoAD("获取到广告出错" + error.message) }
            )
    }
}
