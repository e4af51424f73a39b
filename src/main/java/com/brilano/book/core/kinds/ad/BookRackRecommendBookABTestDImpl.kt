/*
 * Group for value 4; it keeps the control's disabled recommendation switch and changes only the
 * display name.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架推荐位D组
 * @Function: 无配置书架推荐模块组
 */
@IntKindValue(4)
class BookRackRecommendBookABTestDImpl : BookRackRecommendBookABTestDefaultImpl() {

    override val name: String
        get() = "D-无配置书架推荐模块组"
}
