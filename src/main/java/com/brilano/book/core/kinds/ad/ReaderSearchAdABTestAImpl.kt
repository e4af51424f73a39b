/*
 * Value 1, extending the default implementation and overriding only the group name.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(1)
class ReaderSearchAdABTestAImpl :ReaderSearchAdABTestDefaultImpl(){
    override val name: String
        get() = "A-无广告对照组"
}
