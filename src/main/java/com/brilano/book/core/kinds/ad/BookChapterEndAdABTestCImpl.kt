/*
 * Group for value 3; it extends the control but overrides its switch to enable chapter-end ads.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-章节结束有广告C组
 */
@IntKindValue(3)
class BookChapterEndAdABTestCImpl : BookChapterEndABTestDefaultImpl() {

    override fun isChapterEndAdEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "C-有广告实验组"

}
