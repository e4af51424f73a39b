/*
 * Drives the big-emotion panel: it is opened on the room screen and its first emotion is tapped,
 * and the test waits for one broadcast whose JSON data has emotionId "1" on either of
 * RoomInfoApi's two broadcast streams. The second test does the same after the activity is
 * re-created, so the restored panel must still reach the room. The third opens the panel from
 * EmotionTestActivity and checks that the played emotion view shows and then goes away.
 * pickFirstEmotion is shared by all three and does the waiting and the tap.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.api.RoomInfoApi;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.brilano.book.ui.setting.EmotionTestActivity;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The big-emotion panel in a room and on the emotion test screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEmotionComponentTest {
    @Rule
    public LiveServer server = new LiveServer();

    /** Taps the first emotion of the panel's first page once the page is filled. */
    private static void pickFirstEmotion(FragmentActivity activity) throws InterruptedException {
        // Polls up to 50 rounds of 50 ms real sleep plus 50 ms of main-looper time, about 2.5 s in
        // all, and stops once the first page has children. The fragment is looked up by tag each
        // round because it may be added late or, after a re-create, be a new instance. If no page
        // fills in time, the tap below fails the test.
        ViewGroup page = null;
        for (int i = 0; i < 50 && (page == null || page.getChildCount() == 0); i++) {
            Thread.sleep(50);
            // The sleep lets work off the main thread go on; idleFor runs the main looper's posted
            // tasks and moves its clock forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LiveRoomEmotionComponent panel = (LiveRoomEmotionComponent)
                    activity.getSupportFragmentManager().findFragmentByTag("LiveRoomEmotionComponent");
            ViewGroup pager = panel == null || panel.getView() == null ? null
                    : (ViewGroup) panel.getView().findViewById(R.id.vp_gift_views);
            // The pager's first child is taken as the first page of emotions; null keeps the loop
            // going.
            page = pager == null || pager.getChildCount() == 0 ? null : (ViewGroup) pager.getChildAt(0);
        }
        page.getChildAt(0).performClick();
    }

    @Test
    public void anEmotionPickedInARoomIsBroadcastToTheRoom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        RoomInfoApi api = ServiceManager.getService(RoomInfoApi.class);
        // Subscribing before the tap keeps the broadcast from being missed, and merging both
        // streams lets the check pass whichever one carries it.
        TestObserver<RoomManager.ClientBroadcastNotice> broadcasts =
                Observable.merge(api.bigEmotionBroadcast(10001), api.bigEmotionBroadcastTest(10001)).test();

        LiveRoomEmotionComponent.obtain(activity.getSupportFragmentManager(), activity.getRoomManager());
        pickFirstEmotion(activity);

        // Waits for one value; that first value is the one checked below.
        broadcasts.awaitCount(1);
        JSONObject data = new JSONObject(broadcasts.values().get(0).data);
        assertEquals("1", data.getString("emotionId"));
    }

    /** The panel open when the room screen is re-created (turned, or restored) still sends to the room. */
    @Test
    public void theReCreatedPanelStillSendsToTheRoom() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomEmotionComponent.obtain(controller.get().getSupportFragmentManager(), controller.get().getRoomManager());
        // Idling lets the fragment transaction finish before the re-create, so there is a panel to
        // restore.
        shadowOf(Looper.getMainLooper()).idle();
        RoomInfoApi api = ServiceManager.getService(RoomInfoApi.class);
        TestObserver<RoomManager.ClientBroadcastNotice> broadcasts =
                Observable.merge(api.bigEmotionBroadcast(10001), api.bigEmotionBroadcastTest(10001)).test();

        // recreate() destroys and rebuilds the activity; controller.get() below returns the new
        // instance, whose fragment manager holds the restored panel.
        controller.recreate();
        pickFirstEmotion(controller.get());

        broadcasts.awaitCount(1);
        JSONObject data = new JSONObject(broadcasts.values().get(0).data);
        assertEquals("1", data.getString("emotionId"));
    }

    @Test
    public void theTestScreenPlaysThePickedEmotionWithTheTypedTimes() throws Exception {
        // The three fields are filled before the show button is pressed, and the panel it opens is
        // the one pickFirstEmotion taps.
        EmotionTestActivity activity = Robolectric.buildActivity(EmotionTestActivity.class).setup().get();
        ((EditText) activity.findViewById(com.brilano.book.R.id.interval_et)).setText("10");
        ((EditText) activity.findViewById(com.brilano.book.R.id.repeat_et)).setText("1");
        ((EditText) activity.findViewById(com.brilano.book.R.id.last_stay_time_et)).setText("300");
        activity.findViewById(com.brilano.book.R.id.show).performClick();
        pickFirstEmotion(activity);

        View emotionView = activity.findViewById(com.brilano.book.R.id.emotion_view);
        assertEquals(View.VISIBLE, emotionView.getVisibility());
        // Up to 40 rounds of 50 ms, about 2 s, for the view to leave the VISIBLE state after it
        // plays.
        for (int i = 0; i < 40 && emotionView.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The view must end GONE, not just INVISIBLE.
        assertEquals(View.GONE, emotionView.getVisibility());
    }
}
