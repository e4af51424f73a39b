/*
 * Declares the personal center ad experiment. It adds no members, so its variants differ only by
 * the name each returns.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

@IntKindSetting(
    alias = "个人中心有无广告实验",
    defValue = 0,
    settingPath = "brilano_andr_13_personal_center_ad"
)
abstract class PersonalCenterAdABTest :Kind  {


}
