/*
 * Maps a push channel name to its integer code by comparing it case-insensitively with each
 * ChannelType key in a fixed order. Any unmatched string falls back to Umeng's code.
 */
package com.brilano.book.utils

object PushUtil {
    /**
     * 获取push渠道值
     * @param channel push渠道字符串
     * @return 渠道值
     */
    fun getChannelValue(channel: String): Int {
        // Example: "XIAOMI" matches key "Xiaomi" and returns 1, while "abc" matches nothing and
        // returns 4.
        return if (channel.equals(ChannelType.YY.key, ignoreCase = true)) {
            ChannelType.YY.value
        } else if (channel.equals(ChannelType.Xiaomi.key, ignoreCase = true)) {
            ChannelType.Xiaomi.value
        } else if (channel.equals(ChannelType.HUAWEI.key, ignoreCase = true)) {
            ChannelType.HUAWEI.value
        } else if (channel.equals(ChannelType.Umeng.key, ignoreCase = true)) {
            ChannelType.Umeng.value
        } else if (channel.equals(ChannelType.Meizu.key, ignoreCase = true)) {
            ChannelType.Meizu.value
        } else if (channel.equals(ChannelType.OPPO.key, ignoreCase = true)) {
            ChannelType.OPPO.value
        } else if (channel.equals(ChannelType.FCM.key, ignoreCase = true)) {
            ChannelType.FCM.value
        } else if (channel.equals(ChannelType.VIVO.key, ignoreCase = true)) {
            ChannelType.VIVO.value
        } else ChannelType.Umeng.value
    }

    /**
     * 集中管理常见手机品牌的push渠道
     */
    enum class ChannelType(val key: String, val value: Int) {
        YY("yypush", 0),
        Xiaomi("Xiaomi", 1),
        HUAWEI("HUAWEI", 2),
        Umeng("Umeng", 4),
        /**
         * The shifted codes are 1 shl 4 = 16, 1 shl 5 = 32, 1 shl 7 = 128 and 1 shl 6 = 64.
         */
        Meizu("Meizu", 1 shl 4),
        OPPO("OPPO", 1 shl 5),
        FCM("FCM", 1 shl 7),
        VIVO("vivo", 1 shl 6);
    }
}
