/*
 * Group for value 1; it only renames the control, so chapter-end ads stay disabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-章节结束无广告A组
 */
@IntKindValue(1)
class BookChapterEndAdABTestAImpl : BookChapterEndABTestDefaultImpl() {

    override val name: String
        get() = "A-无广告对照组"

}
