/*
 * Value 0 variant, matching the setting's default, with recommendations off. Values 1 and 2 reuse
 * it unchanged apart from their names.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

//默认无推荐书籍
@IntKindValue(0)
open class ChapterEndRecmdBookABTestDefaultImpl :ChapterEndRecmdBookABTest(){
    override val name: String
        get() = "默认配置-无"

    override val isRecommendEnabled: Boolean
        get() = false
}
