/*
 * Checks that text another member posts to room 10001 shows as a row in the viewer's chat list.
 * The test signs in as 20001, opens the room screen and waits for the chat list and for the room
 * to be joined. say then sends a join request and a send request as 20002 through YYServiceCore.
 * The first row must read the nickname, a colon and the text.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.im.hide.chat2.RoomTextContent;
import com.brilano.book.liveroom.core.sdk.forbiz.publicchat.ExtMsgText;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.google.gson.Gson;
import com.syroren.im.HMR;
import com.syroren.im.model.chat.Content;
import com.yy.platform.baseservice.YYServiceCore;

import java.time.Duration;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.service.AuthService;

/** The room's public chat: what a member says shows in the others' chat lists. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPublicChatComponentTest {
    /**
     * A new LiveServer rule is made for each test method, along with the test instance.
     */
    @Rule
    public LiveServer server = new LiveServer();

    /** Another member joins the room's chat room and says text there, as that member's app does. */
    private static void say(long uid, String nick, String text) throws Exception {
        // Registration comes before codecOf, which looks the codec up by class on the next line.
        RoomTextContent.Companion.register();
        Content.Codec codec = Content.codecOf(RoomTextContent.class);
        // One ordered map serves both calls: the join request carries only uid and roomId, and the
        // send request carries those plus the four entries added after the join.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("uid", uid);
        params.put("roomId", 10001L);
        // The join goes out before the send, as a member's app would do it.
        YYServiceCore.call("POST", "/hummer/join", params);
        params.put("uuid", "m-" + uid);
        params.put("contentType", codec.type());
        // The content is the codec's PB bytes as Base64 text, so it fits in the parameter map as a
        // string.
        params.put("content", Base64.getEncoder().encodeToString(codec.makePBBytes(new RoomTextContent(text))));
        // The nickname set here is what prefixes the row, as in "Listener: hello room" below.
        params.put("appExtra", new Gson().toJson(new ExtMsgText(nick, "", 1)));
        YYServiceCore.call("POST", "/hummer/send", params);
    }

    @Test
    public void aMessageSentToTheRoomShowsInItsChatList() throws Exception {
        AuthService.setLoginInfo(new LoginInfo(20001, true, null));
        HMR.open(20001, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        RecyclerView chat = null;
        // Up to 100 rounds of 100 ms, about 10 s, until the list exists and the room is joined;
        // both are needed before anything is sent.
        for (int i = 0; i < 100 && (chat == null || !activity.getRoomManager().isInRoom()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            chat = activity.findViewById(R.id.chat_listView);
        }

        say(20002, "Listener", "hello room");
        // The same limit applies while waiting for the first row to appear.
        for (int i = 0; i < 100 && chat.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Listener: hello room", ((TextView) chat.getChildAt(0)).getText().toString());
    }
}
