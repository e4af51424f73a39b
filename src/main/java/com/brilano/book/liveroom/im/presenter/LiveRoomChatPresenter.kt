/*
 * Runs a private chat between the signed-in user and one uid through the IIM services, handing
 * results to a LiveRoomChatComponent on the main thread. loadHistory must come first: it records
 * chatUid, fetches the profile and follow state, and opens the chat. Only after the chat opens
 * does the presenter listen for messages and load the newest page. Sending, resending and deleting
 * act on the chat the service has open, and release closes it by chatUid.
 */
package com.brilano.book.liveroom.im.presenter

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.brilano.book.im.api.callback.ICallback
import com.brilano.book.im.api.chat.IChatService
import com.brilano.book.im.api.model.IChatMessage
import com.brilano.book.im.api.model.UserInfo
import com.brilano.book.im.api.userinfo.IUserInfoService
import com.brilano.book.liveroom.im.component.LiveRoomChatComponent
import com.brilano.book.mvp.presenter.BasePresenter
import com.brilano.book.mvp.view.MvpView
import com.zennelio.api.IIM
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.Axis
import tv.athena.util.toast.ToastUtil

/** A private chat inside the room: starts it with a user, pages its history, sends, resends, deletes, reports. */
class LiveRoomChatPresenter : BasePresenter<MvpView>(), IChatService.onMsgArrived {

    /**
     * Set by loadHistory; release closes this uid, so it stays 0 until a chat is started.
     */
    private var chatUid = 0L

    /**
     * The !! throws if no IIM service is registered.
     */
    private fun im() = Axis.getService(IIM::class.java)!!

    private fun chat() = view as? LiveRoomChatComponent

    /**
     * Every view update in this presenter is posted to the main thread through here.
     */
    private fun onMain(action: () -> Unit) {
        AndroidSchedulers.mainThread().scheduleDirect { action() }
    }

    /** Starting a chat clears the service's listeners, so this one is added after. */
    fun loadHistory(uid: Long) {
        chatUid = uid
        im().userInfoService().getUserInfo(uid, object : IUserInfoService.onGetUserInfo {
            override fun success(userInfo: UserInfo) {
                onMain {
                    chat()?.setUserInfo(userInfo)
                    chat()?.initChatUserData(userInfo)
                }
            }

            override fun fail() {
            }
        })
        // The follow state is read synchronously here; only the view update is posted.
        val followed = im().fellowService().isFellow(uid)
        onMain { chat()?.setAttentVisible(followed) }
        im().chatService().startChat(uid, object : IChatService.onStartChat {
            override fun success(uid: Long) {
                // On a failed start, no listener is added and no history loads; only a toast
                // shows.
                im().chatService().addMessageListener(this@LiveRoomChatPresenter)
                loadMore("")
            }

            override fun fail(code: Int) {
                ToastUtil.show("会话打开失败")
            }
        }, false, "")
    }

    /** The page before uuid; an empty uuid gives the newest page. */
    fun loadMore(uuid: String) {
        // Asks for PAGE_SIZE messages; on success the component receives the page as it comes.
        im().chatService().getMoreMsg(uuid, PAGE_SIZE, object : IChatService.onGetChatList {
            override fun success(items: ArrayList<IChatMessage>) {
                onMain { chat()?.onHistoryLoaded(items) }
            }

            override fun fail(code: Int) {
                // On failure the view only stops its refresh indicator.
                onMain { chat()?.stopRefreshing() }
            }
        })
    }

    override fun onMsgArrived(msg: IChatMessage) {
        onMain { chat()?.addMessage(msg) }
    }

    fun sendText(text: String) {
        // No uid is passed, so this goes to the chat that loadHistory's startChat opened.
        im().chatService().sendMessage(text)
    }

    fun resend(message: IChatMessage) {
        // Resends by the message's uuid.
        im().chatService().reSend(message.uuid)
    }

    fun deleteMessage(message: IChatMessage) {
        im().chatService().removeMessage(message.uuid, null)
    }

    fun openProfile(uid: Long) {
        ARouter.getInstance().build("/VoicePersonalNew/PersonalPageAct").withLong("extra_personal_uid", uid).navigation()
    }

    fun follow(uid: Long) {
        im().fellowService().fellow(uid, object : ICallback {
            override fun success() {
                onMain { chat()?.setAttentVisible(true) }
            }

            override fun fail(code: Int) {
                ToastUtil.show("关注失败")
            }
        })
    }

    fun report(msgUuid: String, activity: Activity, reason: Int, type: Int) {
        // The outcome is shown only as a toast.
        im().chatService().accusation(msgUuid, activity, object : ICallback {
            override fun success() {
                ToastUtil.show("举报成功")
            }

            override fun fail(code: Int) {
                ToastUtil.show("举报失败")
            }
        })
    }

    fun release() {
        // Closes the chat that loadHistory opened, identified by the uid it stored.
        im().chatService().closeChat(chatUid)
    }

    companion object {
        /** A page shorter than this is the last one (LiveRoomChatComponent.onHistoryLoaded). */
        const val PAGE_SIZE = 30
    }
}
