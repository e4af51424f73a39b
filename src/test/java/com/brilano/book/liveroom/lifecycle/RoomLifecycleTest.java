/*
 * Checks that a RoomLifecycle for room 10002 joins and leaves through the server the LiveServer
 * rule starts, and that a room id the server does not know is refused. Join and leave run on an io
 * thread while the test blocks on their first value. The main looper is then idled, so listener
 * callbacks posted there run before the assertions. The listener records each join and close with
 * whether it ran on the main thread.
 */
package com.brilano.book.liveroom.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilano.book.liveroom.service.LiveServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

/** Entering and leaving a voice room as a visitor, against the replacement room server. */
@RunWith(RobolectricTestRunner.class)
public class RoomLifecycleTest {
    @Rule
    public LiveServer server = new LiveServer();

    @Test
    public void enterTheRoomThenLeaveIt() {
        RoomLifecycle room = new RoomLifecycle(10002);
        // the room's components hear of the join and the close on the main thread, whatever thread joins
        List<String> heard = new CopyOnWriteArrayList<>();
        room.addListener(new LiveRoomLifeCycle() {
            @Override public void onJoinedRoom(long channelId) { heard.add("joined " + onMain()); }
            @Override public void onLeavingRoom(long channelId) { }
            @Override public void onOpenRoom(long channelId) { }
            @Override public void onCloseRoom(long channelId, Throwable leaveCause) { heard.add("closed " + onMain()); }
        });
        // subscribeOn moves the join off the test thread, so a callback seen on main shows the
        // lifecycle posted it there; the 10 s timeout turns a hang into a failure.
        room.joinRoomObservable().subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingFirst();
        // Runs what the join posted to the main looper; without it `heard` may still be empty when
        // checked at the end.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isInRoom());
        assertEquals(1L, room.getCurrentTemplateId());
        // The server's data for this room puts uid 10002 on its first seat.
        assertEquals(10002, room.getRoomInfo().blockingFirst().siteInfo[0].uid);

        assertTrue(room.leaveRoomObservable().subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingFirst());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.isInRoom());
        // Exactly one join and one close, in that order, each heard on main; leaving and opening
        // record nothing.
        assertEquals(Arrays.asList("joined true", "closed true"), heard);
    }

    /**
     * On an io thread with no looper, myLooper gives null, so this is false there.
     */
    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void aRoomThatIsNotThereIsNotEntered() {
        RoomLifecycle room = new RoomLifecycle(424242);
        // test() subscribes on this thread and awaitTerminalEvent blocks until the refusal or the
        // timeout error arrives.
        TestObserver<?> join = room.joinRoomObservable().timeout(10, TimeUnit.SECONDS).test();
        join.awaitTerminalEvent();
        join.assertNoValues();
        assertEquals(1, join.errorCount());
        // A refused join leaves the lifecycle back in its idle state.
        assertEquals(RoomLifecycle.STATE_IDLE, room.getRoomState());
    }
}
