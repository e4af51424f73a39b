/*
 * Value 3, an experiment group whose isRecommendEnabled returns true, so the exit popup is shown.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class ExitAppRecommendABTestB1 : ExitAppRecommendABTest() {
    override val name: String
        get() = "有推荐实验组"
    override val isRecommendEnabled: Boolean
        get() = true
}
