/*
 * Contract for one conversation. startChat takes a peer uid and reports through onStartChat. The
 * message operations identify messages by string ids, and incoming messages reach listeners added
 * with addMessageListener.
 */
package com.brilano.book.im.api.chat

import android.app.Activity
import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.im.api.model.IChatMessage

interface IChatService {

    interface onGetChatList {
        fun success(items: ArrayList<IChatMessage>)
        fun fail(code: Int)
    }

    interface onMsgArrived {
        fun onMsgArrived(msg: IChatMessage)
    }

    interface onStartChat {
        fun success(uid: Long)
        fun fail(code: Int)
    }

    fun addMessageListener(listener: onMsgArrived)

    /**
     * The callback is nullable, so a caller may pass no callback and get no result.
     */
    fun startChat(
        uid: Long,
        callback: onStartChat?,
        isOfficailNotication: Boolean,
        appType: String
    )

    /**
     * Takes only the text, so the recipient is not given here.
     */
    fun sendMessage(msg: String)

    /**
     * callBack is nullable here, while accusation requires one.
     */
    fun removeMessage(msgId: String, callBack: ICallback?)

    fun reSend(uuid: String)

    fun getMoreMsg(uuid: String, messageCount: Int, callback: onGetChatList)

    fun closeChat(uid: Long)
    fun accusation(uuid: String, activity: Activity, callBack: ICallback)
}
