/*
 * Value 0, the default, naming the no-reminder group. It adds nothing to the inherited getters.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(0)
open class ReaderNotifyRelaxABTestDefaultImpl : ReaderNotifyRelaxABTest() {


    override val name: String
        get() = "不提醒(默认)"

}
