/*
 * Opens the room screen for various room ids against the rule's server and checks the result. The
 * tests cover the template chosen for the room, the notice text, the kicked-out dialog for
 * black-listed or recently kicked users, leaving after a remote kick, the back arrow keeping the
 * session alive, and closing for an unknown room. Most tests build the screen from an intent
 * carrying the room id. They then poll the main looper until the expected state appears, rather
 * than assuming it is ready after set-up.
 */
package com.brilano.book.liveroom.ui.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.api.RoomInfoApi;
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk;
import com.brilano.book.liveroom.core.sdk.forbiz.entity.KickSetting;
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomPublicStatementComponent;
import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.syroren.im.HMR;
import com.syroren.im.model.id.ChatRoom;
import com.yy.platform.baseservice.YYServiceCore;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomContainer;
import com.brilano.book.liveroom.ui.liveroom.container.LiveRoomListenBookContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.service.AuthService;

/** Entering a voice room through its screen, against the replacement room server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {
    /**
     * JUnit creates a new test instance, and so a new rule, for each test method, so the rule's
     * set-up and tear-down wrap every test.
     */
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * Takes the screen through its full set-up lifecycle with the room id under the same extra key
     * that the record screen's tap uses.
     */
    private static LiveRoomActivity open(long roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", roomId);
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
    }

    /**
     * Sets the logged-in user and opens the HMR session for that uid. Both callbacks are empty, so
     * the outcome of the open is not checked here.
     */
    private static void signIn(long uid) {
        AuthService.setLoginInfo(new LoginInfo(uid, true, null));
        HMR.open(uid, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
    }

    /**
     * Polls every 100 ms, up to 100 times (about 10 s), draining the main looper and reading the
     * fragment in the template container. It stops early once that fragment is of the expected
     * class or the screen is finishing. Passing Void.class, which no fragment can be, makes it
     * wait until the screen finishes or time runs out.
     */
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
        // The fragment's string value is the assertion message, so a failure shows what was shown
        // instead, including null.
        assertTrue(String.valueOf(shown), shown instanceof LiveRoomListenBookContainer);
        assertTrue(activity.getRoomManager().isInRoom());
    }

    @Test
    public void theRoomNoticeShowsTheRoomsBulletin() throws Exception {
        LiveRoomActivity activity = open(10001);
        shownOnceSettled(activity, LiveRoomContainer.class);
        LiveRoomPublicStatementComponent notice = new LiveRoomPublicStatementComponent();
        notice.show(activity.getSupportFragmentManager(), "LiveRoomPublicStatementComponent");
        TextView content = null;
        // The dialog's view and its text arrive only after the bulletin loads, so this waits up to
        // about 10 s for the content view to exist and hold text.
        for (int i = 0; i < 100 && (content == null || content.getText().length() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            content = notice.getView() == null ? null : notice.getView().findViewById(R.id.tv_content);
        }
        assertEquals("Welcome, take a seat and read along.", String.valueOf(content.getText()));
    }

    @Test
    public void aUserOnTheRoomsBlackListIsToldSoAndStays() throws Exception {
        // Puts user 20001 on room 10004's black list through the room API before signing in as
        // that user, so the entry that follows meets the black list.
        RoomManager.DoRoomBlackActionReq black = new RoomManager.DoRoomBlackActionReq();
        black.roomId = 10004;
        black.toUid = 20001;
        black.type = RoomLifecycle.BLACK_ADD;
        ServiceManager.getService(RoomInfoApi.class).addRoomBlackReq(black).blockingFirst();
        signIn(20001);

        LiveRoomActivity activity = open(10004);
        // With Void.class the wait runs its full time unless the screen finishes, giving the entry
        // attempt and the kicked dialog time to appear.
        shownOnceSettled(activity, Void.class);
        Fragment kicked = activity.getSupportFragmentManager().findFragmentByTag("LiveRoomBeKickedComponent");
        TextView content = kicked.getView().findViewById(R.id.tv_kicked_content);
        assertEquals(activity.getString(R.string.str_room_be_added_black), content.getText().toString());
        // The screen stays open while the notice is shown; the dialog's OK button is what finishes
        // it.
        assertFalse(activity.isFinishing());
        assertFalse(activity.getRoomManager().isInRoom());

        kicked.getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUserKickedOutAShortWhileAgoIsRefused() throws Exception {
        signIn(10001);
        // Signed in as 10001, this joins room 10001 and kicks 20002 with a time of 300. It then
        // signs in as 20002 to try entering while that kick holds.
        HummerNetApi.INSTANCE.joinRoom(new ChatRoom(10001)).blockingGet();
        assertTrue(HummerNetApi.INSTANCE.kickUser(new KickSetting(20002, 300, null)).blockingGet().getSuccess());
        signIn(20002);

        LiveRoomActivity activity = open(10001);
        shownOnceSettled(activity, Void.class);
        Fragment kicked = activity.getSupportFragmentManager().findFragmentByTag("LiveRoomBeKickedComponent");
        TextView content = kicked.getView().findViewById(R.id.tv_kicked_content);
        assertEquals("您当前无法进入该房间，\n详询房主或管理", content.getText().toString());
        assertFalse(activity.getRoomManager().isInRoom());
    }

    @Test
    public void aListenerKickedOutByTheOwnerLeavesTheRoomAndItsScreen() throws Exception {
        signIn(20002);
        LiveRoomActivity activity = open(10001);
        // Waits for the join to complete, so the kick below hits a listener who is already in the
        // room.
        LiveServer.until(() -> activity.getRoomManager().isInRoom());
        // the owner kicks the listener from another phone
        Map<String, Object> kick = new HashMap<>();
        kick.put("uid", 10001);
        kick.put("roomId", 10001);
        kick.put("fellow", 20002);
        kick.put("time", 300);
        // Posted straight to the server as owner 10001, kicking fellow 20002 from room 10001 with
        // a time of 300.
        YYServiceCore.call("POST", "/hummer/kick", kick);

        LiveServer.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertFalse(activity.getRoomManager().isInRoom());
        // After the kick the session is released as well, so no current room lifecycle remains.
        assertNull(ChannelSdk.currentRoomLifecycle());
    }

    @Test
    public void theBackArrowClosesTheScreenAndTheRoomGoesOn() throws Exception {
        LiveRoomActivity activity = open(10001);
        LiveServer.until(() -> activity.getRoomManager().isInRoom() && activity.findViewById(R.id.ll_left) != null);
        RoomLifecycle room = activity.getRoomManager();
        activity.findViewById(R.id.ll_left).performClick();
        assertTrue(activity.isFinishing());
        // Closing the screen leaves the same session joined and still current, so the room goes on
        // without its screen.
        assertTrue(room.isInRoom());
        assertSame(room, ChannelSdk.currentRoomLifecycle());
        // Quitting, then waiting until no current lifecycle remains, keeps this room from carrying
        // over into the next test.
        room.quitRoom();
        LiveServer.until(() -> ChannelSdk.currentRoomLifecycle() == null);
    }

    @Test
    public void aRoomThatIsNotThereClosesTheScreen() throws Exception {
        // The server has no room with this id, so the screen is expected to finish on its own
        // within the wait.
        LiveRoomActivity activity = open(424242);
        shownOnceSettled(activity, Void.class);
        assertTrue(activity.isFinishing());
    }
}
