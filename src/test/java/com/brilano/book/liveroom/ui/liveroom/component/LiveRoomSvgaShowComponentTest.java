/*
 * Opens the room's full-screen SVGA effect through LiveRoomSvgaShowComponent.Companion.newInstance
 * with a file name and watches the fragment. With the seat-invitation file, its SVGAImageView must
 * receive an SVGADrawable and the fragment must then remove itself. With an empty name, the
 * fragment must be gone after the main looper is idled once.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static com.brilano.book.liveroom.service.LiveServer.find;
import static com.brilano.book.liveroom.service.LiveServer.until;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room's full-screen SVGA effect (the seat invitation's), as the bottom bar's presenter opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSvgaShowComponentTest {
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * No sign-in: these tests need only the room screen's fragment manager.
     */
    private LiveRoomActivity enter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    @Test
    public void theEffectPlaysOnceAndCloses() throws Exception {
        LiveRoomActivity activity = enter();
        LiveRoomSvgaShowComponent shown = LiveRoomSvgaShowComponent.Companion.newInstance(
                activity.getSupportFragmentManager(), "invite_user_up_seat.svga");
        // The drawable is checked by type because the view holds an SVGADrawable only once the
        // file has been parsed.
        until(() -> shown.getView() != null
                && ((SVGAImageView) shown.getView().findViewById(R.id.svga_view)).getDrawable() instanceof SVGADrawable);
        assertTrue(((SVGAImageView) shown.getView().findViewById(R.id.svga_view)).getDrawable() instanceof SVGADrawable);
        // Waiting for removal shows that the effect closes by itself after playing.
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomSvgaShowComponent.class) == null);
        assertNull(find(activity.getSupportFragmentManager(), LiveRoomSvgaShowComponent.class));
    }

    @Test
    public void nothingToPlayClosesAtOnce() throws Exception {
        LiveRoomActivity activity = enter();
        LiveRoomSvgaShowComponent.Companion.newInstance(activity.getSupportFragmentManager(), "");
        // One idle runs the posted tasks, so the empty name must lead to removal without any time
        // passing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(activity.getSupportFragmentManager(), LiveRoomSvgaShowComponent.class));
    }
}
