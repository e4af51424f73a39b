/*
 * Kind value 1 variant that keeps the inherited book ID getters and returns the type of
 * JumpType.AddOnly.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(1)
class ShopOperationServerABTestAImpl : ShopOperationServerABTestDefaultImpl() {

    override fun getJumpType(): Int {
        return JumpType.AddOnly.type
    }

    override val name: String = "对照组A-选择性别-加多本到书架"
}
