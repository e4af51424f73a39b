/*
 * Group for value 2; it overrides the control to enable recommendations and inherits
 * getRecommendAction unchanged.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架推荐位B组
 */
@IntKindValue(2)
class BookRackRecommendBookABTestBImpl : BookRackRecommendBookABTestDefaultImpl() {

    override fun isRecommendBookEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "B-有配置书架推荐模块组"
}
