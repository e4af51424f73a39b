/*
 * Drives the room-info, seat-management and mic-queue APIs from ServiceManager against the server
 * the LiveServer rule starts for each test, blocking on each call's first reply. The seat test
 * puts 10005 on seat 3 of room 10001. It then checks that change both in a fresh room query and in
 * the seat broadcast, followed by the error results for a taken seat and a wrong seat. The queue
 * test adds 10004 to the queue, queries it, and takes the user out again.
 */
package com.brilano.book.liveroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.book.liveroom.api.RoomInfoApi;
import com.brilano.book.liveroom.core.seatmanage.SeatManageApi;
import com.brilano.book.liveroom.core.waitmiclist.WaitMicListPbApi;
import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.brilano.book.protocol.yyp.bean.nano.RoomQueue;
import com.brilano.book.protocol.yyp.bean.nano.Roominfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

/** The room signalling client against the replacement server: seats, the mic queue, broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class RoomServiceChannelTest {
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * Fetches the room afresh on each call, so a seat change shows up in the next call; the 10 s
     * timeout fails the test rather than hanging it.
     */
    private Roominfo.RoomInfo roomInfo(long roomId) {
        Roominfo.GetRoomInfoReq req = new Roominfo.GetRoomInfoReq();
        req.roomId = roomId;
        return ServiceManager.getService(RoomInfoApi.class).roomInfoReq(req).timeout(10, TimeUnit.SECONDS).blockingFirst().roomInfo;
    }

    /**
     * Always acts in room 10001 and returns the whole response, so callers can check its result
     * code.
     */
    private RoomManager.SeatManagerResponse seat(long uid, int index, int action) {
        RoomManager.SeatManagerRequest req = new RoomManager.SeatManagerRequest();
        req.roomId = 10001;
        req.uid = uid;
        req.seatIndex = index;
        req.action = action;
        return ServiceManager.getService(SeatManageApi.class).manageSeat(req).timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void enterARoomSeeItsSeatsAndTakeOne() throws InterruptedException {
        Roominfo.RoomInfo info = roomInfo(10001);
        assertEquals("Night Stories", info.roomTitle);
        // Nine seats, the first held by 10001 in the server's starting data.
        assertEquals(9, info.siteInfo.length);
        assertEquals(10001, info.siteInfo[0].uid);

        // Subscribed before the seat is taken so that the broadcast it causes is not missed.
        TestObserver<RoomManager.SeatUpdate> updates = ServiceManager.getService(SeatManageApi.class).updownSeatBroadcastTest(10001).test();
        // The subscription is made on the channel's own thread; give it the time it takes.
        Thread.sleep(1000);
        // Result 0 is success; action 1 is what places 10005 on seat 3, as the next line checks.
        assertEquals(0, seat(10005, 3, 1).result);
        assertEquals(10005, roomInfo(10001).siteInfo[3].uid);
        // Blocks until the first broadcast arrives, within awaitCount's default wait.
        updates.awaitCount(1);
        assertEquals(10005, updates.values().get(0).uid);
        updates.dispose();

        // Seat 3 now holds 10005, so the same action for 10002 gets result 1.
        assertEquals("a taken seat", 1, seat(10002, 3, 1).result);
        // 10002 sits on no seat, so action 2 on seat 4 gets result 3.
        assertEquals("not on that seat", 3, seat(10002, 4, 2).result);
    }

    @Test
    public void queueForTheMic() {
        WaitMicListPbApi queue = ServiceManager.getService(WaitMicListPbApi.class);
        RoomQueue.OperateQueueRequest join = new RoomQueue.OperateQueueRequest();
        join.roomId = 10001;
        join.uid = 10004;
        join.op = 1;
        assertEquals(0, queue.operateQueueReq(join).blockingFirst().result);

        RoomQueue.IsUserInQueueRequest ask = new RoomQueue.IsUserInQueueRequest();
        ask.roomId = 10001;
        ask.uid = 10004;
        // The same ask request is reused after the leave below.
        assertTrue(queue.queryIsUserInQueue(ask).blockingFirst().inQueue);

        RoomQueue.QueryQueueRequest list = new RoomQueue.QueryQueueRequest();
        list.roomId = 10001;
        assertEquals(10004, queue.queryQueueList(list).blockingFirst().users[0].uid);

        // The join request is reused; op 2 takes 10004 out, as the last assertion shows.
        join.op = 2;
        queue.operateQueueReq(join).blockingFirst();
        assertFalse(queue.queryIsUserInQueue(ask).blockingFirst().inQueue);
    }
}
