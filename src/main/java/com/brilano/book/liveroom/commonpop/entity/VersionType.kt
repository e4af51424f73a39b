package com.brilano.book.liveroom.commonpop.entity

/**
 *
 * description :类型
 *
 */
enum class VersionType(var nVersionType: Int) {
    /**
     * nVersionType codes start at 1, one above each ordinal.
     */
    FIXED_VERSION(1),  //指定版本
    INTERVAL_VERSION(2)  //区间版本
}
