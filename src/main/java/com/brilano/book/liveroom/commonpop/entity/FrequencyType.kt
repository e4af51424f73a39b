/*
 * Enum of frequency kinds, each with a mutable integer code of 1, 2 or 3.
 */
package com.brilano.book.liveroom.commonpop.entity

/**
 *
 * description :频率类型
 *
 */
enum class FrequencyType(var nFrequencyType: Int) {
    ONE_TIME(1),
    EVERY_DAY(2),
    EVERY_WEEK(3)
}
