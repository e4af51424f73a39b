/*
 * Value 4, sharing value 3's name and also turning the exit recommendation popup on.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(4)
class ExitAppRecommendABTestB2 : ExitAppRecommendABTest() {
    override val name: String
        get() = "有推荐实验组"
    override val isRecommendEnabled: Boolean
        get() = true
}
