package com.brilano.book.liveroom.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.book.liveroom.service.LiveServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

/** Entering and leaving a voice room (J4, J5) as a visitor, against the replacement room server. */
@RunWith(RobolectricTestRunner.class)
public class RoomLifecycleTest {
    @Rule
    public LiveServer server = new LiveServer();

    @Test
    public void enterTheRoomThenLeaveIt() {
        RoomLifecycle room = new RoomLifecycle(10002);
        room.joinRoomObservable().timeout(10, TimeUnit.SECONDS).blockingFirst();
        assertTrue(room.isInRoom());
        assertEquals(1L, room.getCurrentTemplateId());
        assertEquals(10002, room.getRoomInfo().blockingFirst().siteInfo[0].uid);

        assertTrue(room.leaveRoomObservable().timeout(10, TimeUnit.SECONDS).blockingFirst());
        assertFalse(room.isInRoom());
    }

    @Test
    public void aRoomThatIsNotThereIsNotEntered() {
        RoomLifecycle room = new RoomLifecycle(424242);
        TestObserver<?> join = room.joinRoomObservable().timeout(10, TimeUnit.SECONDS).test();
        join.awaitTerminalEvent();
        join.assertNoValues();
        assertEquals(1, join.errorCount());
        assertEquals(RoomLifecycle.STATE_IDLE, room.getRoomState());
    }
}
