package com.brilano.book.liveroom.core.sdk.media

/**
 * 加入 YY 频道的回调信息
 */
data class JoinMediaRes(var code: Int, var msg: String)
