package com.brilano.book.liveroom.core.sdk.media

/**
 * Mapped from enableAudio return codes: 0, -1, -2, and anything else as unknown.
 */
enum class EnableAudioResult {
    // 成功
    SUCCESS,

    // 失败, 当前没有在 YY 频道中处于连接状态, 不能上麦
    FAIL_NOT_IN_CHANNEL,

    // 失败, 在推流的基础上, 重复开启上麦
    FAIL_DUPLICATE_ENABLE,

    // 失败, 未知错误
    FAIL_UNKNOWN

}
