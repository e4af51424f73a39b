/*
 * Contract for the conversation list. It fetches items asynchronously through onChatList, reads
 * the unread total synchronously and drops a conversation by uid. It also registers observers for
 * per-item updates and for unread-count changes, each with a matching remove call.
 */
package com.brilano.book.im.api.chat

import com.brilano.book.im.api.model.ChatListItem

interface IChatListService {
    interface onChatListChangeListener {
        fun onUpdate(item: ChatListItem)
    }

    interface onNoReadChangeListener {
        fun onNoReadNumUpdate(num: Int)
    }

    interface onChatList {
        fun success(data: List<ChatListItem>)
        fun fail(code: Int)
    }

    /**
     * Returns the count directly, unlike getChatList, which answers through a callback.
     */
    fun getNoReadNum(): Int

    fun getChatList(callback: onChatList)

    fun removeChatListItem(uid: Long)
    fun addNoReadChangeListener(callback: onNoReadChangeListener)
    fun removeNoReadChangeListener(callback: onNoReadChangeListener)
    fun addChatListChangeListener(callback: onChatListChangeListener)
    fun removeChatListChangeListener(callback: onChatListChangeListener)
    /**
     * Takes no argument, unlike the single-listener removes above.
     */
    fun removeAllChatListChangeListener()
}
