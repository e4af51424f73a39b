/*
 * Value 1, a renamed default implementation, so isAdEnabled stays false for this control group.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(1)
class ReaderChapterEndRewardVideoAdABTestAImpl :ReaderChapterEndRewardVideoAdABTestDefaultImpl(){

    override val name: String
        get() = "A-无广告对照组"
}
