/*
 * Kind value 2 variant that only sets its name and inherits isAdEnabled returning false from the
 * default.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindValue

@IntKindValue(2)
class SplashAdABTestBImpl : SplashAdABTestDefaultImpl() {
    override val name: String = "B-无广告对照组"
}
