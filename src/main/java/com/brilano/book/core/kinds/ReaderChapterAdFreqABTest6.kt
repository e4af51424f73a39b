/*
 * Value-6 variant: default ad insertion; only the display name differs.
 */
package com.brilano.book.core.kinds

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(6)
class ReaderChapterAdFreqABTest6: ReaderChapterAdFreqABTestDef() {

    override val name: String get() {
        return "章内广告频率实验 6"
    }

}
