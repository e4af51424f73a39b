/*
 * Group for value 3; it extends the control but overrides its switch so catalog popup ads are
 * enabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书籍介绍页目录弹窗ab实验C有广告实验组
 */
@IntKindValue(3)
class BookIntroCatalogPopAdABTestCImpl : BookIntroCatalogPopABTestDefaultImpl() {

    override fun isIntroCatalogAdEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "C-有广告实验组"

}
