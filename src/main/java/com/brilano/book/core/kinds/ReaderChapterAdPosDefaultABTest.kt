/*
 * Default for value 0 and the base of variants 1 to 3; getPosition returns 2.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(0)
open class ReaderChapterAdPosDefaultABTest: ReaderChapterAdPosABTest() {

    override fun getPosition(): Int {
        return 2
    }

    override val name get() = "章内广告-位置实验 下"

}
