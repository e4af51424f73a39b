/*
 * Before each test, starts an AppServer on a free port, points the app at it through the
 * brilano.server system property, fetches the IM service from Axis and opens the session for uid
 * 10001. Each test opens a chat whose listener collects every sent and received message into
 * arrived. Tests poll with await while idling the main looper. They cover sending and receiving
 * with unread counts, history paging with a blocked send, and a report built around a reported
 * message.
 */
package com.brilano.book.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brilano.book.im.api.callback.ICallback;
import com.brilano.book.im.api.chat.IChatService;
import com.brilano.book.im.api.code.SendState;
import com.brilano.book.im.api.model.ChatListItem;
import com.brilano.book.im.api.model.IChatMessage;
import com.brilano.book.ui.featureconfig.FeatureInitializer;
import com.yy.platform.baseservice.YYServiceCore;
import com.zennelio.api.IIM;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import tv.athena.core.axis.Axis;
import tv.belreria.auth.SocialServerRule;

/** IM start-up opens the session; a chat sends, receives, lists, counts unread and pages history. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    private AppServer server;
    private IIM im;
    /**
     * Messages in the order the chat listener reports them; tests index into it, and one clears it
     * between steps.
     */
    private final List<IChatMessage> arrived = new ArrayList<>();

    @Before
    public void startIm() throws Exception {
        FeatureInitializer.init();
        // Port 0 lets the server pick a free port; its baseUrl is set as a system property before
        // the IM service is fetched.
        server = AppServer.start(0);
        System.setProperty("brilano.server", server.baseUrl());
        im = Axis.INSTANCE.getService(IIM.class);
        // the IM is set up once per JVM: an earlier test may have left it open for another user
        SocialServerRule.openIm(10001L);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polls up to 2000 times, idling the main looper and sleeping 10 ms each time, about 20 s in
     * all. It then idles once more and asserts, so a condition that never holds fails the test
     * instead of hanging it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * startChat's callback adds the started id, or -1 on failure, so the equality check catches
     * both a failure and a wrong id. The message listener is added only after the chat has
     * started.
     */
    private void chatWith(long uid) throws InterruptedException {
        List<Long> started = new ArrayList<>();
        im.chatService().startChat(uid, new IChatService.onStartChat() {
            @Override public void success(long id) { started.add(id); }
            @Override public void fail(int code) { started.add(-1L); }
        }, false, "");
        await(() -> !started.isEmpty());
        assertEquals(uid, (long) started.get(0));
        im.chatService().addMessageListener(arrived::add);
    }

    /**
     * Sends as the peer through the server's send route, addressed to 10001. The content is the
     * Base64 of the UTF-8 text, and the uuid is peer- plus the text, for example peer-hi back.
     */
    public static void peerSends(long from, String text) throws Exception {
        YYServiceCore.call("POST", "/hummer/im/send", Map.of("uid", from, "to", 10001, "uuid", "peer-" + text,
                "contentType", 1, "appExtra", "",
                "content", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void sentAndReceivedMessagesAreShownListedAndCountedUnreadUntilTheChatCloses() throws Exception {
        chatWith(10002L);
        im.chatService().sendMessage("hello");
        await(() -> arrived.size() == 1 && arrived.get(0).getSendState() == SendState.done);
        assertTrue(arrived.get(0).isSend());
        peerSends(10002L, "hi back");
        await(() -> arrived.size() == 2);
        assertEquals("hi back", arrived.get(1).getContent());
        assertFalse(arrived.get(1).isSend());
        // The one unread message is the received one; the message sent from this side does not
        // count.
        assertEquals(1, im.chatListService().getNoReadNum());
        List<ChatListItem> items = new ArrayList<>();
        // The assertions below read items right after this call, so they rely on getChatList
        // answering before it returns.
        im.chatListService().getChatList(new com.brilano.book.im.api.chat.IChatListService.onChatList() {
            @Override public void success(List<ChatListItem> data) { items.addAll(data); }
            @Override public void fail(int code) { }
        });
        assertEquals(10002L, items.get(0).getUid());
        assertEquals("hi back", items.get(0).getLastMsg());
        im.chatService().closeChat(10002L);
        assertEquals(0, im.chatListService().getNoReadNum());
    }

    @Test
    public void historyPagesLoadOlderMessagesWithoutResendingAndABlockedSendFails() throws Exception {
        chatWith(10003L);
        for (String text : new String[]{"one", "two", "three"}) {
            im.chatService().sendMessage(text);
        }
        await(() -> arrived.size() == 3 && arrived.get(2).getSendState() == SendState.done);
        chatWith(10003L);
        List<String> page = new ArrayList<>();
        IChatService.onGetChatList pageOf = new IChatService.onGetChatList() {
            @Override public void success(ArrayList<IChatMessage> items) {
                for (IChatMessage item : items) {
                    page.add(item.getContent());
                }
            }
            @Override public void fail(int code) { }
        };
        // An empty uuid asks for the newest page: with a size of 2 it returns two and three,
        // oldest first.
        im.chatService().getMoreMsg("", 2, pageOf);
        assertEquals(List.of("two", "three"), page);
        page.clear();
        // Passing the uuid of the second sent message, two, returns what came before it, so the
        // page holds only one.
        im.chatService().getMoreMsg(arrived.get(1).getUuid(), 2, pageOf);
        assertEquals(List.of("one"), page);
        // This server route makes 10003 block 10001, so the next send ends in the blockMe state
        // instead of done.
        YYServiceCore.call("POST", "/hummer/im/block", Map.of("uid", 10003, "fellow", 10001));
        arrived.clear();
        im.chatService().sendMessage("four");
        await(() -> arrived.size() == 1 && arrived.get(0).getSendState() == SendState.blockMe);
    }

    @Test
    public void aReportCarriesEachMessageAroundTheReportedOneOnce() throws Exception {
        List<String> reports = new ArrayList<>();
        // Keeps the server's existing /imreport handler and wraps it, so each report parameter is
        // recorded and the normal answer is still returned.
        AppServer.Handler imreport = server.handler("/imreport");
        server.route("/imreport", r -> {
            reports.add(r.param("report", ""));
            return imreport.handle(r);
        });
        chatWith(10004L);
        for (String text : new String[]{"one", "two", "three"}) {
            im.chatService().sendMessage(text);
        }
        await(() -> arrived.size() == 3 && arrived.get(2).getSendState() == SendState.done);
        List<Object> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reporting the middle message, two, must send all three messages, each once and in order.
        im.chatService().accusation(arrived.get(1).getUuid(), activity, new ICallback() {
            @Override public void success() { results.add("ok"); }
            @Override public void fail(int code) { results.add(code); }
        });
        await(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        // The report parameter is JSON whose aryReport entries hold each message's text in
        // szReportContent.
        JSONArray entries = new JSONObject(reports.get(0)).getJSONArray("aryReport");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            texts.add(entries.getJSONObject(i).getString("szReportContent"));
        }
        assertEquals(List.of("one", "two", "three"), texts);
    }
}
