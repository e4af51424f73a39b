/*
 * Group for value 2; it only renames the control, so bookshelf ads stay disabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架页广告B组
 */
@IntKindValue(2)
class BookRackAdABTestBImpl : BookRackAdABTestDefaultImpl() {

    override val name: String
        get() = "B-无广告对照组"

}
