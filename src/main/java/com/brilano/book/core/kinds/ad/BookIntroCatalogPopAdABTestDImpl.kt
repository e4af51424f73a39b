/*
 * Group for value 4; it extends the control but overrides its switch so catalog popup ads are
 * enabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书籍介绍页目录弹窗ab实验D有广告实验组
 */
@IntKindValue(4)
class BookIntroCatalogPopAdABTestDImpl : BookIntroCatalogPopABTestDefaultImpl() {

    override fun isIntroCatalogAdEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "D-有广告实验组"

}
