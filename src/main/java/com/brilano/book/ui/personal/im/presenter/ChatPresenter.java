/*
 * Drives ChatActivity from the IM chat service. setChatUid opens the conversation, and only after
 * that succeeds does it register the incoming-message listener and load the newest history page.
 * Older pages are requested with the uuid of the first shown message and prepended to the adapter.
 * Sending, resending, deleting and reporting go straight to the service, and exitChat closes the
 * uid that setChatUid stored, so setChatUid must run first.
 */
package com.brilano.book.ui.personal.im.presenter;

import android.app.Activity;

import com.brilano.book.im.api.callback.ICallback;
import com.brilano.book.im.api.chat.IChatService;
import com.brilano.book.im.api.model.IChatMessage;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.ui.personal.im.ChatActivity;
import com.zennelio.api.IIM;

import java.util.ArrayList;

import tv.athena.core.axis.Axis;
import tv.athena.util.toast.ToastUtil;

/** One-to-one chat: starts the chat with a user, shows its messages, sends, resends, deletes, reports. */
public class ChatPresenter extends LifecyclePresenter<ChatActivity> {
    /**
     * Number of messages requested for each history page.
     */
    private static final int PAGE_SIZE = 20;
    private long chatUid;

    private IChatService chatService() {
        return Axis.INSTANCE.getService(IIM.class).chatService();
    }

    /** Starting a chat clears the service's listeners, so this view's listener is added after. */
    public void setChatUid(long uid) {
        chatUid = uid;
        chatService().startChat(uid, new IChatService.onStartChat() {
            @Override
            public void success(long started) {
                chatService().addMessageListener(message -> {
                    if (getView() != null) {
                        getView().adapter.addMessage(message);
                    }
                });
                // The empty uuid asks for the newest page, which also makes the success branch
                // scroll to the bottom.
                loadMoreMessages("");
            }

            @Override
            public void fail(int code) {
                ToastUtil.show("会话打开失败");
            }
        }, false, "");
    }

    /** The page before firstUuid; an empty or unknown uuid gives the newest page. */
    public void loadMoreMessages(String firstUuid) {
        chatService().getMoreMsg(firstUuid, PAGE_SIZE, new IChatService.onGetChatList() {
            @Override
            public void success(ArrayList<IChatMessage> items) {
                if (getView() != null) {
                    getView().adapter.prependMessages(items);
                    // The refresh spinner stops on both success and failure, so a failed pull does
                    // not leave it spinning.
                    getView().refreshLayout.setRefreshing(false);
                    // Only the first load scrolls to the newest message. Older pages are prepended
                    // without moving the view.
                    if (firstUuid.isEmpty()) {
                        getView().scrollToBottomDelayed(0);
                    }
                }
            }

            @Override
            public void fail(int code) {
                if (getView() != null) {
                    getView().refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void sendTextMessage(String text) {
        chatService().sendMessage(text);
    }

    public void resendMessage(IChatMessage message) {
        chatService().reSend(message.getUuid());
    }

    public void deleteMessage(IChatMessage message) {
        // No callback is passed, so the outcome of the delete is not reported here.
        chatService().removeMessage(message.getUuid(), null);
    }

    public void reportMessage(String msgId, Activity activity, int reason, int type) {
        chatService().accusation(msgId, activity, new ICallback() {
            @Override
            public void success() {
                ToastUtil.show("举报成功");
            }

            @Override
            public void fail(int code) {
                ToastUtil.show("举报失败");
            }
        });
    }

    public void exitChat() {
        chatService().closeChat(chatUid);
    }
}
