/*
 * Fills ConversationActivity's list from the IM chat-list service. The presenter registers itself
 * as a change listener in onCreate and unregisters in onDestroy. onStart reloads the whole list
 * each time the screen returns, and onUpdate adds single changed items in between. An empty result
 * switches the activity to its empty-state view.
 */
package com.brilano.book.ui.personal.im.presenter;

import android.os.Bundle;

import com.brilano.book.R;
import com.brilano.book.im.api.chat.IChatListService;
import com.brilano.book.im.api.model.ChatListItem;
import com.brilano.book.mvp.presenter.LifecyclePresenter;
import com.brilano.book.ui.personal.im.ConversationActivity;
import com.zennelio.api.IIM;

import java.util.List;

import tv.athena.core.axis.Axis;

/** The conversation list: the chats of the IM session, kept up to date while the screen lives. */
public class ConversationPresenter extends LifecyclePresenter<ConversationActivity>
        implements IChatListService.onChatListChangeListener {

    private IChatListService chatListService() {
        return Axis.INSTANCE.getService(IIM.class).chatListService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatListService().addChatListChangeListener(this);
    }

    /** Each time the screen shows (the adapter exists only after the activity's onCreate). */
    @Override
    public void onStart() {
        super.onStart();
        chatListService().getChatList(new IChatListService.onChatList() {
            @Override
            public void success(List<ChatListItem> data) {
                ConversationActivity view = getView();
                if (view == null) {
                    return;
                }
                view.adapter.setItems(data);
                // An empty list shows the empty-state drawable and text in contentLayout. Any data
                // hides that state view again.
                if (data.isEmpty()) {
                    view.showNoData(R.drawable.im_conversation_empty, "暂无消息", view.contentLayout);
                } else {
                    view.hideStateView(view.contentLayout);
                }
            }

            // A failed load leaves whatever the adapter already shows.
            @Override
            public void fail(int code) {
            }
        });
    }

    @Override
    public void onUpdate(ChatListItem item) {
        ConversationActivity view = getView();
        // An update that arrives before the adapter exists is skipped. When it is applied, the
        // empty state is hidden because the list now has at least one item.
        if (view != null && view.adapter != null) {
            view.hideStateView(view.contentLayout);
            view.adapter.addItem(item);
        }
    }

    public void deleteConversation(long uid) {
        chatListService().removeChatListItem(uid);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the service from calling this presenter after the screen is gone.
        chatListService().removeChatListChangeListener(this);
        super.onDestroy();
    }
}
