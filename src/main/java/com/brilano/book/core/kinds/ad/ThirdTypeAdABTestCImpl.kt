/*
 * Kind value 3 variant that sets its own name and overrides isAdEnabled to return true.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class ThirdTypeAdABTestCImpl : ThirdTypeAdABTestDefaultImpl() {
    override val name: String = "C-有广告实验组"
    override fun isAdEnabled(): Boolean = true
}
