/*
 * Group for value 2; it only renames the control, so catalog popup ads stay disabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书籍介绍页目录弹窗ab实验B对照组
 */
@IntKindValue(2)
class BookIntroCatalogPopAdABTestBImpl : BookIntroCatalogPopABTestDefaultImpl() {

    override val name: String
        get() = "B-无广告对照组"

}
