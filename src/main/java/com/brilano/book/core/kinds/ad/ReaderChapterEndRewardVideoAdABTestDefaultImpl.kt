/*
 * Value 0, the setting's default, with isAdEnabled false. Values 1 to 4 extend it and override
 * only what they change.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

//默认无广告
@IntKindValue(0)
open class ReaderChapterEndRewardVideoAdABTestDefaultImpl :ReaderChapterEndRewardVideoAdABTest(){
    override val name: String
        get() = "默认配置-无广告"

    override val isAdEnabled: Boolean
        get() = false
}
