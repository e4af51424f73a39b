/*
 * Value 1, a renamed default implementation whose reminder numbers still come from the shared
 * layer value.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

// 阅读器阅读时长提醒->不提醒
@IntKindValue(1)
class ReaderNotifyRelaxAImpl : ReaderNotifyRelaxABTestDefaultImpl() {


    override val name: String
        get() = "不提醒"
}
