/*
 * Declares the chapter-ad frequency experiment as an int kind with default 0; variants tagged with
 * int values decide how ads go into pages.
 */
package com.brilano.book.core.kinds

import android.content.Context
import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind
import com.duowan.mobile.main.kinds.Kinds
import com.google.common.base.Optional
import com.brilano.book.model.domain.ChapterInfo
import com.brilano.book.readerengine.layout.PageLayout
import com.brilano.book.stroage.Dimension

@IntKindSetting(
        defValue = 0,
        alias = "阅读器章内广告-广告频率实验",
        settingPath = "brilano_andr_13_reader_chapter_ad_freq"
)
abstract class ReaderChapterAdFreqABTest: Kind {
    fun getAdFrequency(): Int{
        // Reads "frequency" from the layer config for the same setting path; a missing key gives
        // 0.
        return Kinds.getLayerValue("brilano_andr_13_reader_chapter_ad_freq").optInt("frequency", 0)
    }

    abstract fun insertAdIntoPage(factory: PageLayout, inPageNumber: Int, size: Dimension, context: Context, bookid : String, chapter: Optional<ChapterInfo>)

}
