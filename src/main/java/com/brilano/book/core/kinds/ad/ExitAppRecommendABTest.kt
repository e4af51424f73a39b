/*
 * Declares the exit-app recommendation popup experiment. The setting defaults to value 1, which
 * ExitAppRecommendABTestA1 maps to popup off. Each variant answers isRecommendEnabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

// 退出app推荐弹窗的实验组
@IntKindSetting(
    alias = "app退出推荐弹窗实验",
    defValue = 1,
    settingPath = "brilano_andr_31_exit_recommend"
)
abstract class ExitAppRecommendABTest : Kind {

    /**
     * 是否开启推荐弹窗
     */
    abstract val isRecommendEnabled: Boolean

}
