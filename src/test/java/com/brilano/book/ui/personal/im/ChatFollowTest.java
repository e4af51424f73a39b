/*
 * Drives the chat screen against the server rule, with IM open as user 10001 and the chat opened
 * with user 10002. A message from that peer must arrive before the follow button is checked.
 * Clicking follow must show the expected toast, hide the button and add a second item to the chat
 * list. The screen is then backed out of and taken through pause, stop and destroy.
 */
package com.brilano.book.ui.personal.im;

import static org.junit.Assert.assertEquals;
import static com.brilano.book.im.hide.ImChatTest.peerSends;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.content.Intent;
import android.view.View;

import com.brilano.book.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tv.belreria.auth.SocialServerRule;

/** Following the user of an open chat reports its success, and its chat message shows. */
@RunWith(RobolectricTestRunner.class)
public class ChatFollowTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Test
    public void followingFromTheChatReportsSuccess() throws Exception {
        // The session is opened before the activity is built, so the chat is set up with IM
        // already open as 10001.
        SocialServerRule.openIm(10001L);
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("uid", 10002L)).setup();
        ChatActivity chat = screen.get();
        // the chat shows what arrives once it has started
        peerSends(10002L, "follow me");
        // This is polled rather than asserted once, so the check allows for the message reaching
        // the adapter some time after peerSends returns.
        waitUntil(() -> chat.adapter.getItemCount() == 1);
        View follow = chat.findViewById(R.id.tv_attent);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, follow.getVisibility());
        // The follow adds its own item to the chat, counted after the peer's first message.
        waitUntil(() -> chat.adapter.getItemCount() == 2);
        chat.onBackPressed();
        screen.pause().stop().destroy();
    }
}
