package com.brilano.book.im.hide.chat

import com.syroren.im.Error
import com.syroren.im.HMR
import com.syroren.im.model.Chat
import com.syroren.im.model.chat.Message
import com.syroren.im.service.ChatStoreService
import com.brilano.book.im.api.chat.IChatListService
import com.brilano.book.im.api.model.ChatListItem
import com.brilano.book.im.hide.userinfo.UserInfoServiceImpl
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The conversation list: one item per stored chat, updated as messages are sent and received;
 * leaving a chat marks it read.
 */
object ChatListService : IChatListService, ChatStoreService.ChatListener, ChatService.OnCloseChat,
    ChatService.OnRemoveMessage {
    private val changeListeners = CopyOnWriteArraySet<IChatListService.onChatListChangeListener>()
    private val noReadListeners = CopyOnWriteArraySet<IChatListService.onNoReadChangeListener>()
    private val store: ChatStoreService
        get() = HMR.getService(ChatStoreService::class.java)

    /** A sent message with the listener that follows its state. */
    class MessageStateHolder(val message: Message, val listener: com.syroren.im.service.ChatService.StateListener)

    init {
        store.addListener(this)
        ChatService.addCloseChatListener(this)
        ChatService.addRemoveMessageListener(this)
    }

    private fun toItem(chat: Chat): ChatListItem? {
        val message = ChatMessageParser.parse(chat.latestMessage ?: return null)
        val info = UserInfoServiceImpl.getUserInfo(chat.target.id)
        return ChatListItem().apply {
            uid = chat.target.id
            name = info?.name ?: message.name
            iconUrl = info?.iconUrl ?: message.iconUrl
            sex = info?.sex ?: message.sex
            lastMsg = message.content
            noReadNum = chat.unreadCount
            sendState = message.sendState
            isSend = message.isSend
            timestamp = message.timestamp
            messageType = message.messageType
            picUrl = message.picUrl
            roomId = message.roomId
            fromAppType = message.fromAppType
            toAppType = message.toAppType
        }
    }

    override fun onUpdateChat(chat: Chat) {
        toItem(chat)?.let { item -> changeListeners.forEach { it.onUpdate(item) } }
        val num = getNoReadNum()
        noReadListeners.forEach { it.onNoReadNumUpdate(num) }
    }

    override fun getNoReadNum(): Int = store.chats.sumOf { it.unreadCount }

    override fun getChatList(callback: IChatListService.onChatList) {
        callback.success(store.chats.mapNotNull { toItem(it) })
    }

    private fun chatOf(uid: Long): Chat? = store.chats.firstOrNull { it.target.id == uid }

    override fun removeChatListItem(uid: Long) {
        chatOf(uid)?.let { chat ->
            store.removeChat(chat, object : HMR.Completion {
                override fun onSuccess() {
                    val num = getNoReadNum()
                    noReadListeners.forEach { it.onNoReadNumUpdate(num) }
                }

                override fun onFailed(err: Error?) {
                }
            })
        }
    }

    /** Leaving a chat marks its messages read. */
    override fun close(uid: Long) {
        chatOf(uid)?.let { chat ->
            chat.unreadCount = 0
            store.updateChat(chat, object : HMR.Completion {
                override fun onSuccess() {
                }

                override fun onFailed(err: Error?) {
                }
            })
        }
    }

    override fun removeMessage(uid: Long) {
        chatOf(uid)?.let { onUpdateChat(it) }
    }

    override fun addNoReadChangeListener(callback: IChatListService.onNoReadChangeListener) {
        noReadListeners.add(callback)
    }

    override fun removeNoReadChangeListener(callback: IChatListService.onNoReadChangeListener) {
        noReadListeners.remove(callback)
    }

    override fun addChatListChangeListener(callback: IChatListService.onChatListChangeListener) {
        changeListeners.add(callback)
    }

    override fun removeChatListChangeListener(callback: IChatListService.onChatListChangeListener) {
        changeListeners.remove(callback)
    }

    override fun removeAllChatListChangeListener() {
        changeListeners.clear()
    }

    /** Logged out: the list is gone and nothing is unread. */
    fun reset() {
        noReadListeners.forEach { it.onNoReadNumUpdate(0) }
    }
}
