/*
 * Declares the reading-time ad reminder experiment, with default value 0. It exposes two numbers
 * read from the layer value stored under its own setting path.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind
import com.duowan.mobile.main.kinds.Kinds

@IntKindSetting(
    alias = "阅读器阅读时长提醒看广告",
    defValue = 0,
    settingPath = "brilano_andr_32_read_ads_remind"
)
abstract class ReaderNotifyRelaxABTest : Kind {

    /**
     * 根据不同的实验组，获取不同的本次阅读时长提醒配置
     * @return int 提醒时间
     */
    val adRemindTime: Int
        get() {
            // Each getter calls getLayerValue on every read, and nothing is cached here, so both
            // numbers always come from the current layer value.
            val value = Kinds.getLayerValue("brilano_andr_32_read_ads_remind")
            // optInt falls back to 0 when the key is absent, so a layer without adRemindTime
            // yields 0.
            return value.optInt("adRemindTime", 0)
        }

    /**
     * 根据不同的实验组，获取不同的每日提醒次数
     * @return int 每日提醒次数
     */
    val todayRemindTimes: Int
        get() {
            val value = Kinds.getLayerValue("brilano_andr_32_read_ads_remind")
            return value.optInt("todayRemindTimes", 0)
        }
}
