/*
 * Value 4 variant: like value 3, it overrides isRecommendEnabled to true while keeping the default
 * base class.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(4)
class ChapterEndRecmdBookABTestDImpl :ChapterEndRecmdBookABTestDefaultImpl(){


    override val name: String
        get() = "D-有推荐书籍实验组"
    override val isRecommendEnabled: Boolean
        get() = true
}
