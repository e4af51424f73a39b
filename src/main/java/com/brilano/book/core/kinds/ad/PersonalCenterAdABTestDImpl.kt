/*
 * Value 4, again a renamed default implementation with no other overrides.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(4)
class PersonalCenterAdABTestDImpl :PersonalCenterAdABTestDefaultImpl(){
    override val name: String
        get() = "D-有广告实验组"
}
