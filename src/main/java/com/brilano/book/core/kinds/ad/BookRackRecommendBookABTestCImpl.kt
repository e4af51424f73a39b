/*
 * Group for value 3; it keeps the control's disabled recommendation switch and changes only the
 * display name.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架推荐位C组
 * @Function: 无配置书架推荐模块组
 */
@IntKindValue(3)
class BookRackRecommendBookABTestCImpl : BookRackRecommendBookABTestDefaultImpl() {

    override val name: String
        get() = "C-无配置书架推荐模块组"
}
