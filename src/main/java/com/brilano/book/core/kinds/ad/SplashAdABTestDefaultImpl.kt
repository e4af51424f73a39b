/*
 * Kind value 0 variant whose isAdEnabled returns false; it is open, so variants A to D inherit
 * from it.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(0)
open class SplashAdABTestDefaultImpl : SplashAdABTest() {

    override val name: String = "默认配置-无广告"

    override fun isAdEnabled(): Boolean = false
}
