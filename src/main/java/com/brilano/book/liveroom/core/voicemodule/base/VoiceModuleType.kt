/*
 * Lists the kinds of voice-page module, each with a numeric code and a label.
 */
package com.brilano.book.liveroom.core.voicemodule.base

enum class VoiceModuleType(var mType: Int, var mName: String?) {
    None(0, "默认"),//默认
    Banner(1, "Banner模块"),
    Tofu(2, "豆腐块模块"),
    IconSet(3, "小图标集合"),
    Room(4, "语音房")
}
