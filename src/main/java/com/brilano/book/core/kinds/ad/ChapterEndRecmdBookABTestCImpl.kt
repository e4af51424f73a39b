/*
 * Value 3 variant: unlike the default, it overrides isRecommendEnabled to true, turning
 * chapter-end book recommendations on.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class ChapterEndRecmdBookABTestCImpl :ChapterEndRecmdBookABTestDefaultImpl(){


    override val name: String
        get() = "C-有推荐书籍实验组"
    
    override val isRecommendEnabled: Boolean
        get() = true
}
