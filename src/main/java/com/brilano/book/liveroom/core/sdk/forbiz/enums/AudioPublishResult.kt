package com.brilano.book.liveroom.core.sdk.forbiz.enums

/**
 * Result of a publish request. A one-time permission denial is reported apart from a permanent
 * one.
 */
enum class AudioPublishResult {
    // 成功
    SUCCESS,

    // 失败
    FAIL_SDK_ERROR,

    // 失败, 在推流的基础上, 重复开启上麦
    FAIL_SDK_DUPLICATE_ENABLE,

    // 失败, 用户拒绝开启麦克风权限, 下次可继续请求
    FAIL_USER_DENY_PERMISSION,

    // 失败, 用户在麦克风权限问题上选择"不再提示"
    FAIL_USER_ALWAYS_DENY_PERMISSION,

}
