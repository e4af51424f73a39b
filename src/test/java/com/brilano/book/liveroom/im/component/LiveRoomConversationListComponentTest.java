/*
 * Opens the IM for 10001 before each test and closes live rooms after each one. The first test
 * starts a chat with 10002 through the chat service, sends and closes it, then opens
 * LiveRoomActivity for room 10004. It finds the conversation in the room's list component, clicks
 * into LiveRoomChatComponent, and sends messages from the input. It follows send states through a
 * refusal while 10002 blocks 10001 and a resend after the block is lifted. The second test checks
 * that ChatAdapter.addMessage reports a single insertion at position 0.
 */
package com.brilano.book.liveroom.im.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import base.union.yy.com.liveroom.R;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.im.api.chat.IChatService;
import com.brilano.book.im.api.code.SendState;
import com.brilano.book.im.hide.chat2.ChatMessageImpl;
import com.brilano.book.liveroom.im.adapter.ChatAdapter;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.yy.platform.baseservice.YYServiceCore;
import com.zennelio.api.IIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.core.axis.Axis;
import tv.belreria.auth.SocialServerRule;

/** Private chat inside the room: the room's conversation list, a conversation opened, a message sent. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomConversationListComponentTest {
    /**
     * Serves the IM, block and unblock endpoints used below.
     */
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Before
    public void startIm() throws Exception {
        // Runs before each test, so 10001 is the sending user in both tests.
        SocialServerRule.openIm(10001L);
    }

    @Test
    public void aConversationIsListedOpenedAndWrittenToInTheRoom() throws Exception {
        IIM im = Axis.INSTANCE.getService(IIM.class);
        List<Long> started = new ArrayList<>();
        // sendMessage below names no peer, so the test waits for this success callback before
        // sending to the chat just started.
        im.chatService().startChat(10002L, new IChatService.onStartChat() {
            @Override public void success(long id) { started.add(id); }
            @Override public void fail(int code) { }
        }, false, "");
        waitUntil(() -> !started.isEmpty());
        im.chatService().sendMessage("hello there");
        // Closing the chat after sending leaves the conversation listed with that message.
        im.chatService().closeChat(10002L);
        // Config and service manager are initialised before the room activity is built.
        BasicConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ServiceManager.init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10004L);
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();

        // The component is created on the room's fragment manager, which is also where the chat
        // component is looked up later.
        LiveRoomConversationListComponent list = LiveRoomConversationListComponent.Factory.create(room.getSupportFragmentManager());
        waitUntil(() -> list.getView() != null
                && ((RecyclerView) list.getView().findViewById(R.id.im_recycle_view)).getAdapter().getItemCount() >= 1); // newest first: this chat
        RecyclerView conversations = list.getView().findViewById(R.id.im_recycle_view);
        conversations.measure(0, 0);
        // The layout pass creates the row views that getChildAt(0) returns.
        conversations.layout(0, 0, 1000, 1000);
        conversations.getChildAt(0).performClick();

        // The chat component is looked up by the tag that is its class's canonical name.
        waitUntil(() -> room.getSupportFragmentManager().findFragmentByTag(LiveRoomChatComponent.class.getCanonicalName()) != null);
        LiveRoomChatComponent chat = (LiveRoomChatComponent) room.getSupportFragmentManager()
                .findFragmentByTag(LiveRoomChatComponent.class.getCanonicalName());
        assertEquals(10002L, chat.getUid());
        RecyclerView messages = chat.getView().findViewById(R.id.im_recycle_view);
        // The earlier "hello there" message should already be listed.
        waitUntil(() -> messages.getAdapter().getItemCount() >= 1); // newest first: this chat

        ((EditText) chat.getView().findViewById(R.id.input_et)).setText("hi");
        chat.getView().findViewById(R.id.send_tv).performClick();
        // The sent "hi" adds a second row.
        waitUntil(() -> messages.getAdapter().getItemCount() == 2);
        com.brilano.book.liveroom.im.adapter.ChatAdapter adapter = (com.brilano.book.liveroom.im.adapter.ChatAdapter) messages.getAdapter();
        // Waits for the send to complete, not only for the row to appear.
        waitUntil(() -> adapter.messages.getLast().getSendState() == SendState.done);
        assertEquals("hi", adapter.messages.getLast().getContent());

        // refused while 10002 blocks this user, then sent again from its state icon once unblocked
        Map<String, Object> pair = Map.of("uid", 10002L, "fellow", 10001L);
        // Makes 10002 block 10001, so the next send is refused.
        YYServiceCore.call("POST", "/hummer/im/block", pair);
        ((EditText) chat.getView().findViewById(R.id.input_et)).setText("again");
        chat.getView().findViewById(R.id.send_tv).performClick();
        // Waits for the third row to leave the sending state, then requires that it did not end in
        // done.
        waitUntil(() -> adapter.getItemCount() == 3 && adapter.messages.getLast().getSendState() != SendState.sending);
        assertNotEquals(SendState.done, adapter.messages.getLast().getSendState());
        YYServiceCore.call("POST", "/hummer/im/unblock", pair);
        messages.measure(0, 0);
        messages.layout(0, 0, 1000, 1000);
        // Position 2 is the refused message; clicking its send-state icon after the unblock sends
        // it again.
        messages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_send_state).performClick();
        waitUntil(() -> adapter.messages.getLast().getSendState() == SendState.done);
        assertEquals("again", adapter.messages.getLast().getContent());
    }

    @After
    public void closeRoom() {
        // Runs after both tests, including the one that opens no room.
        LiveServer.closeRooms();
    }

    @Test
    public void aNewMessageIsNotifiedAsAnInsertedRow() {
        // Built directly on the application context, with null as the second argument.
        ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication(), null);
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { inserted.add(start); }
        });
        ChatMessageImpl message = new ChatMessageImpl();
        message.setUuid("m1");
        message.setTimestamp(100L);
        adapter.addMessage(message);
        // Adding one message to the empty adapter must notify one insertion starting at 0.
        assertEquals(List.of(0), inserted);
    }
}
