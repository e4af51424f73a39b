/*
 * Declares the chapter-end ad test as a Kind bound to an int setting that defaults to 0, with one
 * abstract ad switch.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

/**
 * @Business: 书本-章节结束ab实验方案
 */
@IntKindSetting(
    alias = "章节结束有无广告实验",
    defValue = 0,
    settingPath = "brilano_andr_13_book_chapter_end_ad"
)
abstract class BookChapterEndAdABTest : Kind {
    abstract fun isChapterEndAdEnabled(): Boolean
}
