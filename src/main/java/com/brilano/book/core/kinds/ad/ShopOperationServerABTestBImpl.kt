/*
 * Kind value 2 variant that keeps the inherited book ID getters and returns the type of
 * JumpType.AddJump.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class ShopOperationServerABTestBImpl : ShopOperationServerABTestDefaultImpl() {

    override fun getJumpType(): Int {
        return JumpType.AddJump.type
    }

    override val name: String = "实验组B-选择性别-加多本书架且进入单本书"
}
