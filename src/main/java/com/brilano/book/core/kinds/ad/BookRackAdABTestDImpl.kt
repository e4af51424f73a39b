/*
 * Group for value 4; it extends the control but overrides its switch to enable bookshelf ads.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架页广告D组
 */
@IntKindValue(4)
class BookRackAdABTestDImpl : BookRackAdABTestDefaultImpl() {

    override fun isRackAdEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "D-有广告实验组"

}
