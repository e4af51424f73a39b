/*
 * Kind value 1 variant that only sets its name and inherits isAdEnabled returning false from the
 * default.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(1)
class SplashAdABTestAImpl : SplashAdABTestDefaultImpl() {
    override val name: String = "A-无广告对照组"
}
