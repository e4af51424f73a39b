/*
 * Declares the introduce-page ad test as a Kind bound to an int setting that defaults to 0, with
 * one abstract ad switch.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

/**
 * @Business: 书本-书架介绍页ab实验方案
 */
@IntKindSetting(alias = "书架介绍页有无广告实验", defValue = 0, settingPath = "brilano_andr_13_book_introduce_ad")
abstract class BookIntroduceAdABTest : Kind {
    abstract fun isIntroduceAdEnabled(): Boolean
}
