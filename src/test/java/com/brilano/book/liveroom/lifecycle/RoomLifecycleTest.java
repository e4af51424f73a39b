package com.brilano.book.liveroom.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.book.config.BasicConfig;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.ui.featureconfig.FeatureInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import server.AppServer;

/** Entering and leaving a voice room (J4, J5) as a visitor, against the replacement room server. */
@RunWith(RobolectricTestRunner.class)
public class RoomLifecycleTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        BasicConfig.getInstance().init(RuntimeEnvironment.getApplication());
        server = AppServer.start(0);
        System.setProperty("brilano.server", server.baseUrl());
        FeatureInitializer.init();
        ServiceManager.init();
    }

    @After
    public void tearDown() {
        System.clearProperty("brilano.server");
        server.stop();
    }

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
        assertTrue(room.joinRoomObservable().timeout(10, TimeUnit.SECONDS).test().awaitTerminalEvent());
        assertEquals(RoomLifecycle.STATE_IDLE, room.getRoomState());
    }
}
