/*
 * Value 1, the setting's default, mapped to a control group with the recommendation popup off.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(1)
class ExitAppRecommendABTestA1 : ExitAppRecommendABTest() {
    override val name: String
        get() = "无推荐对照组"
    override val isRecommendEnabled: Boolean
        get() = false
}
