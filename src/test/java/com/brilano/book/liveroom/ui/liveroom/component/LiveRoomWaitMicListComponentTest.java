/*
 * Checks the wait-mic queue as user 10005 by applying for a seat and then cancelling. The test
 * signs in and opens the chat SDK, then enters room 10001 and waits until the room manager reports
 * the user in the room. It shows the queue component through its companion show and clicks the
 * apply button. It expects the button text to change, one queued entry and a count of "(1)". After
 * a real pause, a second click on the same button must restore the button text and empty the list.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.syroren.im.HMR;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.service.AuthService;

/** The wait-mic queue: a member applies for a seat and stays queued until cancelling. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomWaitMicListComponentTest {
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * Each step sleeps 100 ms of wall-clock time for background work, then advances the main
     * looper by 100 ms, so settle(20) is roughly 2 s of both.
     */
    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aMemberAppliesForASeatAndIsQueuedUntilCancelling() throws Exception {
        // The login info is set before the activity is built, so 10005 is the signed-in user when
        // the room starts.
        AuthService.setLoginInfo(new LoginInfo(10005, true, null));
        // Both callbacks are empty and the open is not awaited; the settling below is what gives
        // it time.
        HMR.open(10005, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // Polls for up to 100 single steps (about 10 s); the queue is shown only after the room is
        // joined.
        for (int i = 0; i < 100 && !activity.getRoomManager().isInRoom(); i++) {
            settle(1);
        }
        // show attaches the component to the activity's fragment manager and returns it;
        // settle(10) lets its view and list load.
        LiveRoomWaitMicListComponent queue = LiveRoomWaitMicListComponent.Companion.show(activity.getSupportFragmentManager());
        settle(10);
        Button apply = queue.getView().findViewById(R.id.btn_up);
        apply.performClick();
        settle(20);
        assertEquals("取消上座申请", apply.getText().toString());
        RecyclerView list = queue.getView().findViewById(R.id.rv_wait_mic);
        // The queue's adapter must hold exactly one entry after this single application.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("(1)", ((TextView) queue.getView().findViewById(R.id.tv_count)).getText().toString());

        // Leaves over a second of wall-clock time between the apply click and the cancelling click
        // on the same button.
        Thread.sleep(1100);
        apply.performClick();
        settle(20);
        assertEquals("马上上座", apply.getText().toString());
        // Cancelling must empty the queue again, from 1 entry to 0.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
