/*
 * Kind value 4 variant that extends the default implementation, sets its own name and returns true
 * from isAdEnabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(4)
class ReaderSearchAdABTestDImpl : ReaderSearchAdABTestDefaultImpl() {
    override val name: String = "D-有广告实验组"
    override fun isAdEnabled(): Boolean = true
}
