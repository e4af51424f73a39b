/*
 * Group for value 1; it only renames the control, so catalog popup ads stay disabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书籍介绍页目录弹窗ab实验A对照组
 */
@IntKindValue(1)
class BookIntroCatalogPopAdABTestAImpl : BookIntroCatalogPopABTestDefaultImpl() {

    override val name: String
        get() = "A-无广告对照组"

}
