/*
 * Value 3, which overrides only the name and adds no behaviour of its own beyond the default.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class PersonalCenterAdABTestCImpl :PersonalCenterAdABTestDefaultImpl(){
    override val name: String
        get() = "C-有广告实验组"
}
