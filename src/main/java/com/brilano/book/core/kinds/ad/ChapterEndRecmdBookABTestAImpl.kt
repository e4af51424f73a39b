/*
 * Value 1 variant: it keeps the inherited isRecommendEnabled of false and changes only the group
 * name.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(1)
class ChapterEndRecmdBookABTestAImpl :ChapterEndRecmdBookABTestDefaultImpl(){

    override val name: String
        get() = "A-无推荐书籍对照组"
}
