/*
 * Declares the bookstore recommendation test on an int setting whose default, 1, equals GROUP_A_1;
 * each variant returns its group constant.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

/**
 * @Business: 书城算法推荐模块实验
 */
@IntKindSetting(alias = "书城算法推荐模块实验", defValue = 1, settingPath = "brilano_andr_31_bookstore_recommend")
abstract class BookStoreRecommendABTest : Kind {

    companion object {
        const val GROUP_A_1 = 1 // 对照组
        const val GROUP_A_2 = 2 // 对照组
        const val GROUP_B_1 = 3 // 书城推荐模块实验组
    }

    abstract fun getRecommendGroup(): Int

}
