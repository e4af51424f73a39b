/*
 * Declares the chapter-end reward video ad experiment, with default value 0. Each variant answers
 * isAdEnabled for its group.
 */
package com.brilano.book.core.kinds.ad

import com.duowan.mobile.main.annotation.IntKindSetting
import com.duowan.mobile.main.kinds.Kind

//阅读器章节结激励视频广告
@IntKindSetting(
    alias = "章尾激励视频有无广告实验",
    defValue = 0,
    settingPath = "brilano_andr_13_book_chapter_end_reward_video_ad"
)
abstract class ReaderChapterEndRewardVideoAdABTest :Kind  {

    
    abstract val isAdEnabled : Boolean
}
