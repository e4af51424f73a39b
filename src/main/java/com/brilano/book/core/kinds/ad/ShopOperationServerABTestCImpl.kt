/*
 * Kind value 3 variant that keeps the inherited book ID getters and returns the type of
 * JumpType.AddJumpNoSex.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class ShopOperationServerABTestCImpl: ShopOperationServerABTestDefaultImpl() {

    override fun getJumpType(): Int {
        return JumpType.AddJumpNoSex.type
    }

    override val name: String = "实验组C-不选择性别-直接跳转一本书且加入部分书到书架"
}
