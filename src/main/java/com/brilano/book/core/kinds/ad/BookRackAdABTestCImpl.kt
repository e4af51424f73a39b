/*
 * Group for value 3; it extends the control but overrides its switch to enable bookshelf ads.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架页广告C组
 */
@IntKindValue(3)
class BookRackAdABTestCImpl : BookRackAdABTestDefaultImpl() {

    override fun isRackAdEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "C-有广告实验组"

}
