/*
 * Abstract Kind whose setting defValue of 0 matches the default variant's kind value; each variant
 * supplies isAdEnabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

@IntKindSetting(
    alias = "开屏有无广告实验",
    defValue = 0,
    settingPath = "brilano_andr_13_splash_ad"
)
abstract class SplashAdABTest : Kind {

    abstract fun isAdEnabled(): Boolean
}
