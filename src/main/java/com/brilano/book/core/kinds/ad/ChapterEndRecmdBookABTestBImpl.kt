/*
 * Value 2 variant: it is also a renamed default implementation, with recommendations left off.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class ChapterEndRecmdBookABTestBImpl :ChapterEndRecmdBookABTestDefaultImpl(){


    override val name: String
        get() = "B-无推荐书籍对照组"
}
