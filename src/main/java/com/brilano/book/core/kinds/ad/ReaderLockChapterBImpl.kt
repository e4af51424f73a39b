/*
 * Value 2, inheriting the default pass-through, so chapters load without any lock check.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class ReaderLockChapterBImpl : ReaderLockChapterABTestDefaultImpl() {

    override val name: String
        get() = "读取章节时不锁章"
}
