/*
 * Value 0, the default: applyChapterLock returns the given observable unchanged, so chapters load
 * with no lock check. Values 1 and 2 extend this class.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

import io.reactivex.Observable

@IntKindValue(0)
open class ReaderLockChapterABTestDefaultImpl : ReaderLockChapterABTest() {
    override fun applyChapterLock(filePathObs: Observable<String>): Observable<String> {
        return filePathObs
    }

    override val name: String
        get() = "读取章节时不锁章(默认)"

}
