/*
 * Kind value 4 variant, left open, that keeps the inherited book ID getters and returns the type
 * of JumpType.Orginal.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(4)
open class ShopOperationServerABTestDImpl: ShopOperationServerABTestDefaultImpl() {

    override fun getJumpType(): Int {
        return JumpType.Orginal.type
    }

    override val name: String = "实验组D-不做任何处理-走原来的后台"


}
