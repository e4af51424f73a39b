/*
 * Drives the live room's seat-emotion display by pushing SeatEmotionInfo events straight into the
 * shared emotion publish subject. It then checks how the room reacts to each sender. Senders 10005
 * and 10001 open no LiveRoomUserEmotionShowComponent, and 10001's emotion makes the owner's seat
 * image visible instead. Sender 10003 opens a component that carries that uid, and the component
 * later disappears. Each wait goes through until, because the room loads and reacts
 * asynchronously.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.brilano.book.liveroom.service.LiveServer.find;
import static com.brilano.book.liveroom.service.LiveServer.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.core.sdk.forbiz.entity.SeatEmotionInfo;
import com.brilano.book.liveroom.core.sdk.forbiz.repo.SeatEmotionApi;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Big emotions shown where their senders sit, as the room's emotion broadcast hands them on. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomUserEmotionShowComponentTest {
    /**
     * JUnit applies this rule around each test method, and room 10001 and the uids sent below
     * depend on what it serves.
     */
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * Builds an emotion of TYPE_EMOTION with id "1" for the given uid and hands it to the provider
     * singleton's subject. onNext delivers it to current subscribers at once, but any work they
     * post to the main looper still has to be idled.
     */
    private static void send(long uid) {
        SeatEmotionInfo emotion = new SeatEmotionInfo();
        emotion.uid = uid;
        emotion.emotionId = "1";
        emotion.type = SeatEmotionInfo.TYPE_EMOTION;
        SeatEmotionApi.SeatEmotionApiProvider.getInstance().getEmotionInfoPublishSubject().onNext(emotion);
    }

    @Test
    public void anEmotionShowsOnTheSendersSeatOnly() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // The eight seats must be bound before anything is sent, or an emotion could arrive before
        // its sender's seat exists in the list.
        until(() -> activity.findViewById(R.id.rv_user_seats) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_user_seats)).getChildCount() == 8);

        // someone not on a seat, and the owner (whose seat 0 shows its own emotion)
        send(10005);
        send(10001);
        // Idling runs whatever the two sends posted, so the assertNull below checks their result
        // instead of passing before they were handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(activity.getSupportFragmentManager(), LiveRoomUserEmotionShowComponent.class));
        until(() -> activity.findViewById(R.id.iv_anchor_seat_emotion).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_anchor_seat_emotion).getVisibility());

        // Unlike 10005, uid 10003 is expected to be seated, so its emotion opens the pop-up
        // component.
        send(10003);
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomUserEmotionShowComponent.class) != null);
        LiveRoomUserEmotionShowComponent shown = find(activity.getSupportFragmentManager(), LiveRoomUserEmotionShowComponent.class);
        // Confirms the component holds 10003's event, not one of the two earlier sends.
        assertEquals(10003L, shown.getEmotionInfo().uid);
        // it closes itself once the emotion has played
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomUserEmotionShowComponent.class) == null);
        assertNull(find(activity.getSupportFragmentManager(), LiveRoomUserEmotionShowComponent.class));
    }
}
