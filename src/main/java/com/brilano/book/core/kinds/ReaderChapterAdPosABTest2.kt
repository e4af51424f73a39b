/*
 * Value-2 variant: getPosition returns 2, named as the middle position.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class ReaderChapterAdPosABTest2: ReaderChapterAdPosDefaultABTest() {

    override fun getPosition(): Int {
        return 2
    }

    override val name get() = "章内广告-位置实验 中"

}
