/*
 * Value-1 variant: getPosition returns 1, named as the top position.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(1)
class ReaderChapterAdPosABTest1: ReaderChapterAdPosDefaultABTest() {
    override fun getPosition(): Int {
        return 1
    }

    override val name get() = "章内广告-位置实验 上"

}
