/*
 * Runs the prepare-live screen, reached through its ARouter path, against the server BrowseScreens
 * brings up, signed in as 30001 with the policy agreed. Each test takes the intent the route
 * started from BrowseScreens.startedActivity and builds the screen from it with Robolectric. It
 * then checks the result both on screen and by asking RoomManagerApi for the room's stored title
 * and mould. There is no LiveServer rule here, so room screens a test opens are closed by the test
 * itself. The server's data outlives a test, so the edit test restores room 10001's title.
 */
package com.brilano.book.liveroom.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.liveroom.api.RoomManagerApi;
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.brilano.book.ui.BrowseScreens;
import com.syroren.im.HMR;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.service.AuthService;

/** Opening a room: the prepare-live screen creates the signed-in user's room with its title and template, then enters it (leaving the room the user is in); from a room's settings it edits the room. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "server")
public class LiveRoomPrepareLiveActivityTest {

    @Before
    public void signedIn() throws Exception {
        // The server must be up before ServiceManager.init, which sets up the services the screen
        // calls.
        BrowseScreens.serverUp();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        ServiceManager.init();
        AuthService.setLoginInfo(new LoginInfo(30001, true, null));
        // Opens the IM client as the same user; both outcomes are ignored, and nothing waits for
        // it.
        HMR.open(30001, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
    }

    private static LiveRoomPrepareLiveActivity open() throws InterruptedException {
        // navigation only records the start; the screen is built by hand from the captured intent
        // below.
        ARouter.getInstance().build("/Voice/PrepareLive").navigation();
        Intent started = BrowseScreens.startedActivity(LiveRoomPrepareLiveActivity.class);
        assertNotNull(started);
        LiveRoomPrepareLiveActivity activity = Robolectric.buildActivity(LiveRoomPrepareLiveActivity.class, started).setup().get();
        // The template switch being shown marks the screen as laid out, and it is the first thing
        // the tests click.
        BrowseScreens.waitFor(() -> activity.findViewById(R.id.tv_switch_room_template).isShown());
        return activity;
    }

    @Test
    public void aListenBookRoomIsOpenedAndEntered() throws Exception {
        LiveRoomPrepareLiveActivity activity = open();
        // Opening the template chooser and picking listen-book is what the server later reports as
        // mould id 1.
        activity.findViewById(R.id.tv_switch_room_template).performClick();
        activity.findViewById(R.id.tv_room_template_listen_book).performClick();
        ((EditText) activity.findViewById(R.id.et_live_room_name)).setText("Evening Chapters");
        // This button text marks create mode; edit mode shows a different one.
        assertEquals("马上开播", ((TextView) activity.findViewById(R.id.btn_start_live)).getText().toString());
        activity.findViewById(R.id.btn_start_live).performClick();

        // Starting the room screen with a positive room id, and finishing this one, is how the
        // create shows up in the UI.
        Intent room = BrowseScreens.startedActivity(LiveRoomActivity.class);
        assertNotNull(room);
        long roomId = room.getLongExtra("KEY_INTENT_EXTRA_ROOM_ID", 0);
        assertTrue(roomId > 0);
        assertTrue(activity.isFinishing());
        RoomManager.GetRoomMouldReq req = new RoomManager.GetRoomMouldReq();
        req.roomId = roomId;
        // Queries the server directly, so the check does not depend on what the screen cached.
        RoomManager.GetRoomMouldRsp rsp = ServiceManager.getService(RoomManagerApi.class).getRoomMouldReq(req).blockingFirst();
        assertEquals("Evening Chapters", rsp.title);
        assertEquals(1L, rsp.mouldId);
    }

    @Test
    public void aRoomStartedWhileInAnotherIsOpened() throws Exception {
        Intent other = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        // Enters room 10001 first and waits for the join, so the new room must replace it.
        LiveRoomActivity inRoom = Robolectric.buildActivity(LiveRoomActivity.class, other).setup().get();
        BrowseScreens.waitFor(() -> inRoom.getRoomManager().isInRoom());
        LiveRoomPrepareLiveActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_live_room_name)).setText("Second Room");
        activity.findViewById(R.id.btn_start_live).performClick();
        // the new room opens from the main looper: it is run once the room the user is in is being left
        for (int i = 0; i < 100 && inRoom.getRoomManager().isInRoom(); i++) {
            Thread.sleep(100);
        }

        Intent room = BrowseScreens.startedActivity(LiveRoomActivity.class);
        // the left room's session ends (none of its leave runs into the next test)
        BrowseScreens.waitFor(() -> ChannelSdk.currentRoomLifecycle() == null);
        // Destroys the room screens still resumed, 10001's among them, since no rule here does it.
        LiveServer.closeRooms();
        assertNotNull(room);
        // The default of 10001 makes a missing extra fail the check as well.
        assertNotEquals(10001L, room.getLongExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001));
    }

    @Test
    public void theRoomsSettingsEditItsTitleAndCloseTheScreen() throws Exception {
        // Op type 2 with an existing room id opens the screen in edit mode, which loads the room's
        // current title into the name field.
        ARouter.getInstance().build("/Voice/PrepareLive").withInt("ROOM_OP_TYPE", 2).withLong("EXITS_ROOM_ID", 10001).navigation();
        Intent started = BrowseScreens.startedActivity(LiveRoomPrepareLiveActivity.class);
        LiveRoomPrepareLiveActivity activity = Robolectric.buildActivity(LiveRoomPrepareLiveActivity.class, started).setup().get();
        EditText name = activity.findViewById(R.id.et_live_room_name);
        // Waits for that loaded title before typing, so the load cannot overwrite the new one.
        BrowseScreens.waitFor(() -> name.length() > 0);
        assertEquals("确认修改", ((TextView) activity.findViewById(R.id.btn_start_live)).getText().toString());
        name.setText("Night Stories Again");
        activity.findViewById(R.id.btn_start_live).performClick();

        // An edit closes the screen once the server accepts it.
        BrowseScreens.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        RoomManager.GetRoomMouldReq req = new RoomManager.GetRoomMouldReq();
        req.roomId = 10001;
        assertEquals("Night Stories Again", ServiceManager.getService(RoomManagerApi.class).getRoomMouldReq(req).blockingFirst().title);
        // Unlike a create, an edit starts no room screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the server is the process's: the room gets its title back for the tests after this one
        RoomManager.ModifyRoomInfoReq back = new RoomManager.ModifyRoomInfoReq();
        back.roomId = 10001;
        // "Name" is the key the modify request takes for the title.
        back.info = java.util.Collections.singletonMap("Name", "Night Stories");
        ServiceManager.getService(RoomManagerApi.class).modifyRoomInfoReq(back).blockingFirst();
    }

    @Test
    public void aTitleWithASensitiveWordIsRefused() throws Exception {
        LiveRoomPrepareLiveActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_live_room_name)).setText("a badword room");
        activity.findViewById(R.id.btn_start_live).performClick();
        // The refusal arrives as a toast once the server replies, hence the wait.
        BrowseScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("房间名称不能包含敏感词", ShadowToast.getTextOfLatestToast());
        // A refused title keeps the screen open for another try.
        assertTrue(!activity.isFinishing());
    }
}
