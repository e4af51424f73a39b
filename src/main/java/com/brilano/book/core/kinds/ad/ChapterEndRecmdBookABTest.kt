/*
 * Declares the chapter-end book recommendation experiment, with default value 0. Each variant
 * answers isRecommendEnabled.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

//阅读器章节结尾推存书籍
@IntKindSetting(
    alias = "章节结束有无推荐书籍实验",
    defValue = 0,
    settingPath = "brilano_andr_chapter_end_recommend_book"
)
abstract class ChapterEndRecmdBookABTest :Kind  {


    abstract val isRecommendEnabled : Boolean
}
