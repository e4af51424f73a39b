/*
 * Turns a list of recommended books into ad cache entries for one app ad position, and serves as
 * an RxJava map step after RandomSampler in ReaderAdapter.loadCacheData. Each book becomes a
 * ReaderNativeAd marked as a recommended book whose click runs a command jump. That ad then
 * becomes an AdInfo whose supplier info, layout style and ReaderAdAction depend on whether the
 * position is Chapter_Page. Finally it becomes an AdCacheData tagged with the same position,
 * giving one entry per input book in input order.
 */
package com.brilano.book.core.adunion.adapter

import com.brilano.book.core.adunion.AdUnionType
import com.brilano.book.core.adunion.base.AdLayoutStyle
import com.brilano.book.core.adunion.model.AdCacheData
import com.brilano.book.core.adunion.model.AdInfo
import com.brilano.book.core.adunion.model.AdSupplierInfo
import com.brilano.book.core.adunion.model.AppAdPosition
import com.brilano.book.core.adunion.sdk.ReaderAdLoader
import com.brilano.book.core.adunion.sdk.bean.NativeAdInteractionType
import com.brilano.book.core.adunion.sdk.bean.ReaderNativeAd
import com.brilano.book.core.adunion.sdk.bean.ReaderUnionAdType
import io.reactivex.functions.Function

class AdCacheMapper(private val position: AppAdPosition):
    Function<List<ReaderAdLoader.AdBookInfo>, List<AdCacheData>> {

    override fun apply(t: List<ReaderAdLoader.AdBookInfo>): List<AdCacheData> {
        return toCacheData(t)
    }

    /**
     * Works in three chained passes over plain lists, so an empty input yields an empty result,
     * and duplicate books in the input give separate, independent entries.
     */
    private fun toCacheData(books: List<ReaderAdLoader.AdBookInfo>): List<AdCacheData> {
        return mutableListOf<ReaderNativeAd>().apply {
            books.forEach { book ->
                add(
                    ReaderNativeAd().let { ad ->
                        ad.adId = book.id
                        ad.logo = book.image
                        ad.title = book.name
                        ad.desc = book.desc
                        // A missing image still adds an empty string, so each book contributes one
                        // image entry even when it has no image.
                        ad.imageList.add(book.image ?: "")
                        // Marking the ad as a recommended book makes ReaderAdAction report its
                        // exposures and clicks under AdUnionType.RECOMMEND_BOOK instead of
                        // READER_UNION.
                        ad.isRecommendBook = true
                        ad.interactionType = NativeAdInteractionType.CMD.type
                        // The source is a jump URI followed by a JSON command of type bookintro
                        // carrying this book's id, and the triple-quoted literal keeps its line
                        // breaks and indentation as written.
                        ad.source = """brilano://jump/
                         {
                            "cmdtype" : "bookintro",
                            "params" : {
                                "bookid" : "${book.id}"
                            }
                         }
                    """
                        ad
                    })
            }
        }.let {
                mutableListOf<AdInfo>().apply {
                    it.forEach {
                        // Chapter_Page uses the bottom-picture variant with a top-text,
                        // bottom-picture layout, and every other position uses the left-picture
                        // variant with a left-picture, right-text layout.
                        val adInfo = if (position == AppAdPosition.Chapter_Page) {
                            AdSupplierInfo(
                                AdUnionType.READER_UNION.type, ReaderUnionAdType.NativeRender_BottomPicText.type,
                                ReaderUnionAdType.NativeRender_BottomPicText.subType, 100, AdUnionType.READER_UNION.appId
                            )
                        } else {
                            AdSupplierInfo(
                                AdUnionType.READER_UNION.type, ReaderUnionAdType.NativeRender_LeftPicText.type,
                                ReaderUnionAdType.NativeRender_LeftPicText.subType, 100, AdUnionType.READER_UNION.appId
                            )
                        }
                        val adStyle = if (position == AppAdPosition.Chapter_Page) {
                            AdLayoutStyle.TopTxtBottomPic
                        } else {
                            AdLayoutStyle.LeftPicRightTxt
                        }
                        AdInfo(
                            it.logo, it.title, it.desc, it.imageList, null,
                            adTag = it, adUnionType = AdUnionType.READER_UNION, adLabel = "推荐", adLayoutStyle = adStyle
                        ).apply {
                            // The action receives the same supplier info chosen above, so
                            // statistics for cached ads carry that variant's type and content
                            // type.
                            action = ReaderAdapter.ReaderAdAction(this, it, position, adInfo)
                        }.run {
                            add(this)
                        }
                    }
                }
        }.let { adInfos ->
            mutableListOf<AdCacheData>().apply {
                adInfos.forEach {
                    add(AdCacheData(adInfo = it, adPosition = position))
                }
            }
        }
    }

}
