/*
 * Message kinds with integer codes, where unknow(0) is the default kind in ChatListItem.
 */
package com.brilano.book.im.api.code

enum class ChatMessageType(val value: Int) {
    unknow(0),
    /**
     * 文本
     */
    text(1),

    /**
     * 和我的好友消息
     */
    fellowMe(2),

    /**
     * 互相喜欢的好友消息
     */
    fellowEachOther(3),

    /**
     * 房间邀请（【去房间】）
     */
    roomCome(4),

    /**
     * No constant has code 5, so the codes are not contiguous.
     */
    officialNotication(6);
}
