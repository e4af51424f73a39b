/*
 * Value 4: like value 3, it returns true from isAdEnabled, on top of the default base class.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(4)
class ReaderChapterEndRewardVideoAdABTestDImpl :ReaderChapterEndRewardVideoAdABTestDefaultImpl(){

    override val name: String
        get() = "D-有广告实验组"
    override val isAdEnabled: Boolean
        get() = true
}
