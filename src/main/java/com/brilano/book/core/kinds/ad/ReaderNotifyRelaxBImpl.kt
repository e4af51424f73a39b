/*
 * Value 2, the same as value 3 in both name and inherited behaviour.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class ReaderNotifyRelaxBImpl : ReaderNotifyRelaxABTestDefaultImpl() {


    override val name: String
        get() = "提醒"
}
