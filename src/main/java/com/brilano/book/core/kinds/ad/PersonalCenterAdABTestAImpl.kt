/*
 * Value 1 of the personal center ad experiment, extending the default implementation and changing
 * only its name.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(1)
class PersonalCenterAdABTestAImpl :PersonalCenterAdABTestDefaultImpl(){
    override val name: String
        get() = "A-无广告对照组"
}
