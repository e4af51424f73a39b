/*
 * Group for value 4; it extends the control but overrides its switch to enable introduce-page ads.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

/**
 * @Business: 书本-书架页-书籍介绍有广告D组
 */
@IntKindValue(4)
class BookIntroduceAdABTestDImpl : BookIntroduceAdABTestDefaultImpl() {

    override fun isIntroduceAdEnabled(): Boolean {
        return true
    }

    override val name: String
        get() = "D-有广告实验组"

}
