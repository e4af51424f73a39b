/*
 * Maps each extended message kind to the string passed as ExtendMessage's type.
 */
package com.brilano.book.liveroom.core.sdk.forbiz.publicchat

enum class ExtMsgType(val type:String) {

    // 赠送鲜花
    SEND_FLOWER("send_flower"),

    // 发送文字
    SEND_TEXT("send_text"),

    // 发送图片
    SEND_IMAGE("send_image"),

    ;

}
