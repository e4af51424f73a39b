/*
 * Checks that entertainment room 10001 shows its activity banner with the page address from the
 * room's info. One package-visible static helper polls the template container's child fragments
 * for a component of a given class that has a view. Another opens the screen for a room id.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.liveroom.ui.liveroom.presenter.LiveRoomPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's activity banner: shown in the entertainment room with the room's activity page. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityH5ComponentTest {
    @Rule
    public LiveServer server = new LiveServer();

    /** The component of the given class once the room's container has put it up, waiting up to 10 s. */
    static <T> T shown(LiveRoomActivity activity, Class<T> type) throws InterruptedException {
        // Each of up to 100 rounds sleeps 100 ms, drains the main looper, and looks among the
        // children of the template fragment's own manager. It returns null when nothing matches in
        // about 10 s.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.channel_template);
            if (container != null) {
                for (Fragment f : container.getChildFragmentManager().getFragments()) {
                    // A fragment without a view has not been created yet, so it is skipped until
                    // its view exists.
                    if (type.isInstance(f) && f.getView() != null) {
                        return type.cast(f);
                    }
                }
            }
        }
        return null;
    }

    static LiveRoomActivity open(long roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", roomId);
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    @Test
    public void theRoomsActivityPageIsShown() throws Exception {
        LiveRoomActivity activity = open(10001);
        LiveRoomActivityH5Component banner = shown(activity, LiveRoomActivityH5Component.class);
        assertNotNull(banner);
        // The presenter loads the room's activity list by itself, so this waits up to about 10 s
        // for the list to become non-empty before reading its first entry.
        LiveRoomPresenter presenter = (LiveRoomPresenter) banner.getPresenter();
        for (int i = 0; i < 100 && presenter.getRoomInfoList().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://service.bookhost.example/act/weekstar", presenter.getRoomInfoList().get(0).url);
        // With the page loaded, the content area is visible and the next-page arrow is gone.
        assertEquals(View.VISIBLE, banner.getView().findViewById(R.id.rl_content).getVisibility());
        assertEquals(View.GONE, banner.getView().findViewById(R.id.iv_next_web).getVisibility());
    }
}
