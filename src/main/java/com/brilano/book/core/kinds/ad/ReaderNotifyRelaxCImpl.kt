/*
 * Value 3, which matches value 2 by name; both rely solely on the inherited getters.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class ReaderNotifyRelaxCImpl : ReaderNotifyRelaxABTestDefaultImpl() {


    override val name: String
        get() = "提醒"
}
