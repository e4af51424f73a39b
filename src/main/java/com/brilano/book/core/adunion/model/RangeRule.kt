/*
 * One start and end pair with its own entry text, defaulting like ChapterEndRewardVideoConfig.
 */
package com.brilano.book.core.adunion.model

import android.support.annotation.Keep

@Keep
data class RangeRule(
    var start: Int,
    var end: Int,
    var entryText: String? = "看视频，免广告" //文案
)
