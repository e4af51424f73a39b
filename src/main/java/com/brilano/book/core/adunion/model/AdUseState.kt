/*
 * Tracks an ad's usage stage: not yet used, in use, or used.
 */
package com.brilano.book.core.adunion.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
enum class AdUseState {

    // 未使用
    UN_USE,

    // 正在使用
    USING,

    // 已使用
    USED

}
