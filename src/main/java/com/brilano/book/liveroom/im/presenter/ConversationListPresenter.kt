/*
 * Connects the IM chat-list service to the room's conversation list component. loadConversations
 * registers for updates, then fetches the current list. Both results reach the view on the main
 * thread. onDestroy unregisters, so the service stops calling a destroyed presenter.
 */
package com.brilano.book.liveroom.im.presenter

import com.brilano.book.im.api.chat.IChatListService
import com.brilano.book.im.api.model.ChatListItem
import com.brilano.book.liveroom.im.component.LiveRoomConversationListComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView
import com.zennelio.api.IIM
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.Axis

/** The room's conversation list: the IM session's chats, kept up to date while the popup lives. */
class ConversationListPresenter : BasePresenter<MvpView>(), IChatListService.onChatListChangeListener {

    /**
     * The service is looked up on each call, and the !! throws if no IIM is registered.
     */
    private fun chatListService() = Axis.getService(IIM::class.java)!!.chatListService()

    /**
     * This is null when the attached view is not that component, and view updates are then
     * skipped.
     */
    private fun list() = view as? LiveRoomConversationListComponent

    fun loadConversations() {
        // Registering before fetching lets an update that arrives during the fetch still reach
        // onUpdate.
        chatListService().addChatListChangeListener(this)
        chatListService().getChatList(object : IChatListService.onChatList {
            override fun success(data: List<ChatListItem>) {
                // The view is touched only on the main thread.
                AndroidSchedulers.mainThread().scheduleDirect { list()?.setConversations(data) }
            }

            override fun fail(code: Int) {
            }
        })
    }

    override fun onUpdate(item: ChatListItem) {
        AndroidSchedulers.mainThread().scheduleDirect { list()?.addConversation(item) }
    }

    fun deleteConversation(uid: Long) {
        chatListService().removeChatListItem(uid)
    }

    override fun onDestroy() {
        chatListService().removeChatListChangeListener(this)
        super.onDestroy()
    }
}
