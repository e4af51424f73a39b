package com.brilano.book.liveroom.ui.liveroom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomListenBookContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Entering a voice room (J4) through its screen, against the replacement room server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    @Rule
    public LiveServer server = new LiveServer();

    private static LiveRoomActivity open(long roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", roomId);
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    private static Fragment shownOnceSettled(LiveRoomActivity activity, Class<?> expected) throws InterruptedException {
        Fragment shown = null;
        for (int i = 0; i < 100 && !expected.isInstance(shown) && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = activity.getSupportFragmentManager().findFragmentById(R.id.channel_template);
        }
        return shown;
    }

    @Test
    public void enteringAListenBookRoomShowsItsTemplate() throws Exception {
        LiveRoomActivity activity = open(10002);
        Fragment shown = shownOnceSettled(activity, LiveRoomListenBookContainer.class);
        assertTrue(String.valueOf(shown), shown instanceof LiveRoomListenBookContainer);
        assertTrue(activity.getRoomManager().isInRoom());
    }

    @Test
    public void aRoomThatIsNotThereClosesTheScreen() throws Exception {
        LiveRoomActivity activity = open(424242);
        shownOnceSettled(activity, Void.class);
        assertTrue(activity.isFinishing());
    }
}
