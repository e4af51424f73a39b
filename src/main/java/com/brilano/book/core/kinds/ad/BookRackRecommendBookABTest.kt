/*
 * Declares the bookshelf recommendation test on an int setting that defaults to 0, with an
 * abstract switch and a shared action lookup.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind
import com.duowan.mobile.main.kinds.Kinds

/**
 * @Business: 书本-书架推荐位实验需求
 */
@IntKindSetting(alias = "书架推荐位实验需求", defValue = 0, settingPath = "brilano_andr_31_bookshelf_recommend")
abstract class BookRackRecommendBookABTest : Kind {

    abstract fun isRecommendBookEnabled(): Boolean

    /**
     * 实验层配置中的 action 值
     */
    fun getRecommendAction(): Int {
        // Reads "action" under the same key as settingPath, so both strings must change together.
        return Kinds.getLayerValue("brilano_andr_31_bookshelf_recommend")
            .optInt("action")
    }
}
