/*
 * Value 3 overrides isAdEnabled to true, so the chapter-end reward video ad is switched on for
 * this group.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class ReaderChapterEndRewardVideoAdABTestCImpl :ReaderChapterEndRewardVideoAdABTestDefaultImpl(){

    override val name: String
        get() = "C-有广告实验组"
    
    override val isAdEnabled: Boolean
        get() = true
}
