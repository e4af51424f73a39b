/*
 * Group for value 3; it extends the control but overrides its switch to enable introduce-page ads.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架页-书籍介绍有广告C组
 */
@IntKindValue(3)
class BookIntroduceAdABTestCImpl : BookIntroduceAdABTestDefaultImpl() {

    override fun isIntroduceAdEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "C-有广告实验组"

}
