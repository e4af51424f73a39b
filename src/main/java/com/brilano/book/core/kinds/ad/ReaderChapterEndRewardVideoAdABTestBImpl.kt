/*
 * Value 2, which also keeps the inherited isAdEnabled of false and changes only the name.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class ReaderChapterEndRewardVideoAdABTestBImpl :ReaderChapterEndRewardVideoAdABTestDefaultImpl(){


    override val name: String
        get() = "B-无广告对照组"
}
