/*
 * Drives the system notification screen: it opens a chat, loads its history page by page and
 * passes each new message to the view. setChatId and setStartUuid should be called before
 * loadMessages, which starts the chat and registers this presenter as the message listener. A
 * successful start loads the first page from an empty uuid, and later pages use the uuid the
 * caller supplies. Both page callbacks stop the view's refresh indicator, and onDestroy closes the
 * chat.
 */
package com.brilano.book.liveroom.im.presenter

import com.zennelio.api.IIM
import com.brilano.book.im.api.chat.IChatService
import com.brilano.book.im.api.model.IChatMessage
import com.brilano.book.liveroom.im.activity.SysNotificationActivity
import com.brilano.book.mvp.presenter.LifecyclePresenter
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

class SysNotificationPresenter : LifecyclePresenter<SysNotificationActivity>(), IChatService.onMsgArrived, IChatService.onStartChat {

    private val chatService = Axis.getService(IIM::class.java)!!.chatService()
    private var startUuid = ""
    private var chatId: Long = 0
    /**
     * Number of messages requested by each getMoreMsg call.
     */
    private val pageSize = 5

    override fun onMsgArrived(msg: IChatMessage) {
        KLog.i(TAG, "onMsgArrived msg = $msg")
        // If no view is attached, the message is only logged and then dropped.
        view?.addMessage(msg)
    }

    fun setChatId(chatId: Long) {
        this.chatId = chatId
    }

    fun setStartUuid(startUuid: String) {
        this.startUuid = startUuid
    }

    override fun success(uid: Long) {
        // Called back by startChat, and the empty uuid asks for the first page.
        loadMoreMessages("")
    }

    /**
     * 开启聊天窗口失败
     */
    override fun fail(code: Int) {
        KLog.i(TAG, "start chat fail code $code")
    }

    fun loadMessages() {
        // Without the setters, the chat starts with chatId 0 and an empty startUuid.
        chatService.startChat(chatId, this, true, startUuid)
        chatService.addMessageListener(this)
    }

    fun loadMoreMessages(uuid: String) {
        chatService.getMoreMsg(uuid, pageSize, object : IChatService.onGetChatList {
            override fun success(items: ArrayList<IChatMessage>) {
                KLog.i(TAG, "items= $items")
                view?.showMessages(items)
                view?.stopRefreshing()
            }

            override fun fail(code: Int) {
                KLog.e(TAG, "getMoreMsg().fail()=$code")
                view?.stopRefreshing()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the chat opened in loadMessages, using the same chatId.
        chatService?.closeChat(chatId)
    }

    companion object {
        private const val TAG = "SysNotificationPresenter"
    }
}
