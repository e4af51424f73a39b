/*
 * Group for value 1; it overrides the control to enable recommendations and inherits
 * getRecommendAction unchanged.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架推荐位A组
 */
@IntKindValue(1)
class BookRackRecommendBookABTestAImpl : BookRackRecommendBookABTestDefaultImpl() {

    override fun isRecommendBookEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "A-有配置书架推荐模块"
}
