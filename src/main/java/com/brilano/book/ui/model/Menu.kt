/*
 * Defines a fixed set of menu entries, each pairing a string key with a Chinese display title
 * exposed as read-only properties.
 */
package com.brilano.book.ui.model

enum class Menu(val key: String, val title: String) {
    CHECK_IN("checkIn", "签到"),
    WELFARE_TASK("welfareTask", "福利任务"),
    READ_RECORD("readRecord", "阅读记录"),
    READ_STYLE("readStyle", "阅读口味"),
    FEEDBACK("feedback", "意见反馈"),
    COMMON_PROBLEM("commonProblem", "常见问题"),
    CHECK_UPDATE("checkUpdate", "检查更新"),
    ABOUT_US("aboutUs", "关于我们"),
    /**
     * Keys mix camelCase, snake_case and this capitalized form, so any lookup by key must match
     * the exact string.
     */
    SETTING("Setting", "设置"),
    ACCOUNT_SETTING("accountSetting", "账号设置"),
    ENT_SETTINGS("ent_settings", "环境设置"),
    MOBILE_BINDER("mobileBinder", "手机绑定"),
    VERIFIED("verified", "实名认证"),
    BLACK_LIST("black_list", "黑名单"),
    PERMISSION_SET("permission_set", "权限设置"),
    POLICY_RULE("policy_rule", "隐私政策")

}
