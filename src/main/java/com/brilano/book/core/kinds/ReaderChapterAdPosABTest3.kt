/*
 * Value-3 variant: getPosition returns 3, named as the bottom position.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(3)
class ReaderChapterAdPosABTest3: ReaderChapterAdPosDefaultABTest() {

    override fun getPosition(): Int {
        return 3
    }

    override val name get() = "章内广告-位置实验 下"

}
