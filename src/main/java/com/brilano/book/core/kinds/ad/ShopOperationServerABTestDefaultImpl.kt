/*
 * Kind value 0 variant, which matches the setting's defValue, that returns the literal 4 as its
 * jump type.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(0)
open class ShopOperationServerABTestDefaultImpl : ShopOperationServerABTest() {

    override fun getJumpType(): Int {
        return 4
    }

    override val name: String = "默认配置"


}
