/*
 * Settings for the chapter-end reward video entry: entry text, click limit, ad-free duration and
 * optional range rules.
 */
package com.brilano.book.core.adunion.model

import android.support.annotation.Keep

@Keep
data class ChapterEndRewardVideoConfig(
    var entryText: String? = "看视频，免广告",
    var maxClick: Int, // 最多观看广告点击次数
    var freeAdDuration: Int,  //免广告时长
    var rangeRule: List<RangeRule>?
)
