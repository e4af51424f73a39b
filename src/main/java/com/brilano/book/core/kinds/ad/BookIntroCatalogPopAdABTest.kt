/*
 * Declares the intro-page catalog popup ad test as a Kind bound to an int setting that defaults to
 * 0, with one abstract ad switch.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

/**
 * @Business: 书本-书籍介绍页目录弹窗ab实验方案
 */
@IntKindSetting(alias = "书籍介绍页目录弹窗有无广告实验", defValue = 0, settingPath = "brilano_andr_13_book_intro_catalog_ad")
abstract class  BookIntroCatalogPopAdABTest : Kind {
    abstract fun isIntroCatalogAdEnabled(): Boolean
}
