/*
 * Enters room 10001 and polls until the room's seat list and anchor name are loaded. Each of up to
 * 100 rounds sleeps 100 ms of real time, then advances the paused main looper by 100 ms and looks
 * the views up again. The loop stops once the list has at least 8 children and the anchor name is
 * non-empty. The test then checks the anchor's name and the names on the first two seats.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Seats and the owner's seat in the running room. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomUserSeatsListComponentTest {
    @Rule
    public LiveServer server = new LiveServer();

    @Test
    public void theRoomsSeatsShowWhoSitsWhere() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        RecyclerView seats = null;
        TextView anchor = null;
        // The cap of 100 rounds gives about 10 s. If the condition never holds, the loop simply
        // ends and the assertions below fail.
        for (int i = 0; i < 100 && (seats == null || seats.getChildCount() < 8 || anchor == null
                || anchor.getText().length() == 0); i++) {
            // The real sleep gives background threads time to deliver, and idleFor then runs the
            // main-looper tasks that fall due in that 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            seats = activity.findViewById(R.id.rv_user_seats);
            anchor = activity.findViewById(R.id.tv_anchor_name);
        }
        assertEquals("Lin Qiu", anchor.getText().toString());
        // Seat 0 must show the occupant's name, while seat 1 must show the fixed label asserted
        // next.
        assertEquals("Mia", ((TextView) seats.getChildAt(0).findViewById(R.id.tv_user_seat_name)).getText().toString());
        assertEquals("虚位以待", ((TextView) seats.getChildAt(1).findViewById(R.id.tv_user_seat_name)).getText().toString());
    }
}
