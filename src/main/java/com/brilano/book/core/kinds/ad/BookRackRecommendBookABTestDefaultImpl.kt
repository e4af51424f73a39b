/*
 * Control variant for value 0; recommendations are disabled, and the open class lets the A to D
 * groups inherit or override that.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架推荐位实验需求对照组
 */
@IntKindValue(0)
open class BookRackRecommendBookABTestDefaultImpl : BookRackRecommendBookABTest() {

    override fun isRecommendBookEnabled(): Boolean {
        return false
    }

    override val name: String
        get() = "默认配置-无推荐书籍组"
}
