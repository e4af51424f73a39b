/*
 * Registers value 4 of the book store recommendation experiment, whose getRecommendGroup returns
 * 4.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

// 实验B 的变体2(实验B2组)
@IntKindValue(4)
class BookStoreRecommendABTestB2 : BookStoreRecommendABTest() {

    override val name: String
        get() = "有推荐实验组"

    override fun getRecommendGroup(): Int = 4
}
