package com.brilano.book.liveroom.core.sdk.forbiz.entity

import com.syroren.im.model.id.ChatRoom

class SdkRoomInfo(chatRoom: ChatRoom? = null) {

    private var mChatRoom: ChatRoom ?= chatRoom

    /** In this app a room's id is its owner's uid. */
    fun getOwnerUid(): Long = mChatRoom?.getId() ?: 0L

    /**
     * Output depends on ChatRoom's own toString, or shows null.
     */
    override fun toString() = "SdkRoomInfo(mChatRoom=$mChatRoom)"
}
