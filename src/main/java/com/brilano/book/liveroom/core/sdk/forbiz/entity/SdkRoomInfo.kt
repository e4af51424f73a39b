package com.brilano.book.liveroom.core.sdk.forbiz.entity

import com.syroren.im.model.id.ChatRoom

class SdkRoomInfo {

    private var mChatRoom: ChatRoom ?= null

    /**
     * Output depends on ChatRoom's own toString, or shows null.
     */
    override fun toString() = "SdkRoomInfo(mChatRoom=$mChatRoom)"
}
