/*
 * Kind value 3 variant that extends the default implementation, sets its own name and returns true
 * from isAdEnabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class ReaderSearchAdABTestCImpl : ReaderSearchAdABTestDefaultImpl() {
    override val name: String = "C-有广告实验组"
    override fun isAdEnabled(): Boolean = true
}
