/*
 * Control variant for value 0 of the intro-page catalog popup ad test; it disables the ads, and
 * subclasses inherit that unless they override it.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书籍介绍页目录弹窗ab实验对照组
 */
@IntKindValue(0)
open class BookIntroCatalogPopABTestDefaultImpl : BookIntroCatalogPopAdABTest() {

    override fun isIntroCatalogAdEnabled(): Boolean {
        return false
    }

    override val name: String
        get() = "默认配置-无广告"

}
