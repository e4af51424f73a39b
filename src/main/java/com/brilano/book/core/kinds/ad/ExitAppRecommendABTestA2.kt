/*
 * Value 2, a second control group that shares value 1's name and also has the popup off.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class ExitAppRecommendABTestA2 : ExitAppRecommendABTest() {
    override val name: String
        get() = "无推荐对照组"
    override val isRecommendEnabled: Boolean
        get() = false
}
