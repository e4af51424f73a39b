/*
 * Declares the chapter-ad position experiment as an int kind with default 0; each variant reports
 * its position through getPosition.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

@IntKindSetting(
        defValue = 0,
        alias = "阅读器章内广告-广告位置实验",
        settingPath = "brilano_andr_13_reader_chapter_ad_positi"
)
abstract class ReaderChapterAdPosABTest: Kind {

    abstract fun getPosition(): Int
}
