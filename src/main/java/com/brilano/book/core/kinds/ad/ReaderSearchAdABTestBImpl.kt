/*
 * Value 2, another renamed default implementation with no other overrides.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class ReaderSearchAdABTestBImpl :ReaderSearchAdABTestDefaultImpl(){
    override val name: String
        get() = "B-无广告对照组"
}
