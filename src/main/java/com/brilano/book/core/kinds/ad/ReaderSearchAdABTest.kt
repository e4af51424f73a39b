/*
 * Declares the search page ad experiment, with default value 0. Each variant implements
 * isAdEnabled as a function rather than a property.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

//阅读器搜索页有无广告
@IntKindSetting(
    alias = "搜索页有无广告实验",
    defValue = 0,
    settingPath = "brilano_andr_13_reader_search_ad"
)
abstract class ReaderSearchAdABTest :Kind  {


    abstract fun isAdEnabled(): Boolean
}
