/*
 * Variant tagged with GROUP_A_1 that returns the same constant from getRecommendGroup, so its tag
 * and its reported group cannot drift apart.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书城算法推荐模块实验
 */
@IntKindValue(BookStoreRecommendABTest.GROUP_A_1)
class BookStoreRecommendABTestA1 : BookStoreRecommendABTest() {

    override fun getRecommendGroup(): Int {
        return BookStoreRecommendABTest.GROUP_A_1
    }

    override val name: String
        get() = "无推荐对照组"

}
