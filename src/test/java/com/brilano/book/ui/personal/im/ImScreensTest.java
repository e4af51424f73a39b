/*
 * Exercises the IM screens, with IM opened as user 10001 before each test by startIm. One test
 * empties the activity monitor so that a peer's message lands with the app in the background. It
 * then checks the unread count, a posted notification and the conversation list. The others send a
 * typed message and wait for it to be done and answered, dispatch a chat push jump and read the
 * intent it starts, and report a received message through the more menu's dialogs. Every wait is a
 * poll, through waitUntil or the main looper, never a single check.
 */
package com.brilano.book.ui.personal.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.brilano.book.im.hide.ImChatTest.peerSends;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brilano.book.R;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.core.jump.JumpManager;
import com.brilano.book.im.api.code.SendState;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.zennelio.api.IIM;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.athena.core.axis.Axis;
import tv.belreria.auth.SocialServerRule;

/** The IM screens over an open IM session, a message reported and the chat push's jump. */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {
    @Rule
    public final SocialServerRule server = new SocialServerRule();

    @Before
    public void startIm() throws Exception {
        SocialServerRule.openIm(10001L);
    }


    @Test
    public void aMessageFromAPeerListsItsConversationAndNotifiesInTheBackground() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // in the background: no screen started, though earlier tests in this JVM may have left theirs in the monitor
        ActivityStackMonitor monitor = ActivityStackMonitor.getInstance();
        // The top started activity is stopped one at a time until the monitor reports none, so the
        // loop ends at zero however many were left.
        while (monitor.hasStartedActivities()) {
            monitor.getLifecycleCallbacks().onActivityStopped(monitor.getTopStartedActivity());
        }
        peerSends(10002L, "hello there");
        IIM im = Axis.INSTANCE.getService(IIM.class);
        // The unread total comes from the IIM service found through Axis; exactly one message was
        // sent, so it must reach 1.
        waitUntil(() -> im.chatListService().getNoReadNum() == 1);
        // Only that some notification was posted is checked, not its content.
        waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The conversation screen is built after the message, so its list should hold the single
        // conversation with 10002.
        ActivityController<ConversationActivity> conversations = Robolectric.buildActivity(ConversationActivity.class).setup();
        ConversationActivity screen = conversations.get();
        waitUntil(() -> screen.adapter.getItemCount() == 1);
        conversations.pause().stop().destroy();
    }

    @Test
    public void aTypedMessageIsSentAndShownAndThePeersAnswerArrives() throws Exception {
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("uid", 10002L)).setup();
        ChatActivity chat = screen.get();
        android.widget.TextView name = chat.findViewById(R.id.tv_name);
        // A filled-in peer name is taken as the cue that the chat has loaded before anything is
        // typed.
        waitUntil(() -> name.getText().length() > 0);
        // Thirty rounds of idling the main looper with a 10 ms sleep each, about 300 ms in all,
        // let queued main-thread work run before the input is used.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        EditText input = chat.findViewById(R.id.input_et);
        input.setText("hello");
        chat.findViewById(R.id.send_tv).performClick();
        // Both conditions sit in one poll: the sent item must be the only item and its state must
        // reach SendState.done, not merely be listed.
        waitUntil(() -> chat.adapter.getItemCount() == 1 && chat.adapter.messages.get(0).getSendState() == SendState.done);
        assertEquals("hello", chat.adapter.messages.get(0).getContent());
        peerSends(10002L, "hi back");
        waitUntil(() -> chat.adapter.getItemCount() == 2);
        chat.onBackPressed();
        screen.pause().stop().destroy();
    }

    @Test
    public void aChatPushJumpOpensTheChatWithItsSender() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The policy choice is saved as agreed before the jump is dispatched, as the route-driven
        // tests elsewhere here also do.
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        JumpManager.getInstance().dispatch(app,
                "brilano://jump/{\"cmdtype\":\"ImPersonalChat\",\"params\":{\"uid\":10002}}");
        Intent started = null;
        // Up to 100 rounds of idling the looper and sleeping 100 ms give the jump about ten
        // seconds to start an activity. If none starts, started stays null and the check below
        // fails on it.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        // The uid is read as a long with a default of 0, so a missing extra gives 0 and fails the
        // check.
        assertEquals(10002L, started.getLongExtra("uid", 0));
    }

    @Test
    public void aPeersMessageArrivesInTheOpenChatAndIsReportedFromTheMoreMenu() throws Exception {
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("uid", 10002L)).setup();
        ChatActivity chat = screen.get();
        android.widget.TextView name = chat.findViewById(R.id.tv_name);
        waitUntil(() -> name.getText().length() > 0);
        peerSends(10002L, "rude words");
        // The newest item's content is matched rather than a count, so messages already in the
        // chat do not matter.
        waitUntil(() -> chat.adapter.getItemCount() > 0
                && "rude words".equals(chat.adapter.messages.get(chat.adapter.getItemCount() - 1).getContent()));
        chat.findViewById(R.id.tv_more).performClick();
        // The latest dialog is looked up again after the report click, since that click opens a
        // further dialog whose tv_one entry is clicked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_one).performClick();
        // Waiting for any toast and then comparing its text makes a wrong toast fail with its text
        // shown, rather than by timing out.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }
}
