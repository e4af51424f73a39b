/*
 * Opens the "/Voice/Room" route through ARouter from a plain front activity and checks what
 * happens before the room screen starts. A locked room asks for its password and rejects a wrong
 * one, while a user the test treats as a manager gets straight in. Opening a room while already in
 * another asks for confirmation: cancelling interrupts the route and keeps the current room,
 * confirming leaves it. With no network the route is interrupted and a toast is shown. Each
 * interrupted postcard goes into a shared list. Setup leaves any room an earlier test left open
 * and builds the front activity, and teardown destroys it.
 */
package com.brilano.book.ui.liveroom.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.lifecycle.ActivityStackMonitor;
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk;
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomLockComponent;
import com.brilano.book.ui.BrowseScreens;
import com.syroren.im.HMR;
import com.syroren.im.chatroom.ChatRoomInfo;
import com.syroren.im.model.id.ChatRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.service.AuthService;

/** Opening a room through its route: the password of a locked room, switching rooms, no network. */
@RunWith(RobolectricTestRunner.class)
public class OpenRoomInterceptorTest {
    /**
     * The LiveServer rule runs around each test and serves the room backend the calls below reach.
     */
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * A copy-on-write list, so postcards added by the navigation callback can be read safely in
     * the test's waits.
     */
    private final List<Postcard> interrupted = new CopyOnWriteArrayList<>();
    /**
     * The controller is kept so that teardown can take the same activity through pause, stop and
     * destroy.
     */
    private ActivityController<FragmentActivity> from;

    @Before
    public void aScreenInFront() throws Exception {
        BrowseScreens.routeFromThisApplication();
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);
        // A room joined by an earlier test would make the next open ask to switch rooms, so setup
        // leaves it first.
        RoomLifecycle earlier = ChannelSdk.currentRoomLifecycle();
        if (earlier != null) {
            // The leave blocks for at most 10 seconds, and a timeout or error turns into false, so
            // setup goes on either way.
            earlier.leaveRoomObservable().timeout(10, TimeUnit.SECONDS).onErrorReturnItem(false).blockingFirst();
            // Idling the main looper runs the callbacks the leave posted before the next screen is
            // built.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The monitor's callbacks are registered before the front activity is built, so its
        // creation is reported to the monitor.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityStackMonitor.getInstance().getLifecycleCallbacks());
        from = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void closeTheScreen() {
        // The front activity is taken through the rest of its lifecycle, so no activity is left
        // running into the next test.
        from.pause().stop().destroy();
    }

    /**
     * Sets the login info for uid and opens the HMR session with an empty second argument; both
     * callbacks are empty, so nothing here waits for the open to finish.
     */
    private static void signIn(long uid) {
        AuthService.setLoginInfo(new LoginInfo(uid, true, null));
        HMR.open(uid, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
    }

    /** The owner of roomId locks it with password. */
    private static void lock(long roomId, String password) {
        // The owner signs in with a uid equal to the room id, and the JSON names that uid as
        // ownerUid.
        signIn(roomId);
        // Each call blocks until the server answers; the owner joins, writes the password into
        // AppExtra, and leaves, so later opens find the room locked with no one inside.
        HummerNetApi.INSTANCE.joinRoom(new ChatRoom(roomId)).blockingGet();
        HummerNetApi.INSTANCE.setRoomProperty(ChatRoomInfo.BasicInfoType.AppExtra,
                "{\"roomPwd\":\"" + password + "\",\"hasPwd\":true,\"ownerUid\":" + roomId + "}").blockingGet();
        HummerNetApi.INSTANCE.leaveRoom(new ChatRoom(roomId)).blockingGet();
    }

    private void open(long roomId) {
        // from.get() is the navigation context; onArrival does nothing, and onInterrupt adds the
        // postcard to the shared list.
        ARouter.getInstance().build("/Voice/Room").withLong("KEY_INTENT_EXTRA_ROOM_ID", roomId)
                .navigation(from.get(), new NavCallback() {
                    @Override public void onArrival(Postcard postcard) { }
                    @Override public void onInterrupt(Postcard postcard) {
                        interrupted.add(postcard);
                    }
                });
    }

    private LiveRoomLockComponent passwordAsked() throws InterruptedException {
        // The lock component must be added and its view created before the cells can be filled.
        BrowseScreens.waitFor(() -> lockComponent() != null && lockComponent().getView() != null);
        return lockComponent();
    }

    private LiveRoomLockComponent lockComponent() {
        // The result is null when no fragment with that tag has been added.
        Fragment shown = from.get().getSupportFragmentManager().findFragmentByTag("LiveRoomLockComponent");
        return (LiveRoomLockComponent) shown;
    }

    private static void enter(LiveRoomLockComponent lock, String password) {
        // Each cell takes one character of the password, so the password must have at least as
        // many characters as there are cells; with four cells, "1234" fills them as 1, 2, 3, 4.
        ViewGroup cells = lock.getView().findViewById(R.id.pwv_view);
        for (int i = 0; i < cells.getChildCount(); i++) {
            ((EditText) cells.getChildAt(i)).setText(password.substring(i, i + 1));
        }
        // btn_save submits the digits entered in the cells.
        lock.getView().findViewById(R.id.btn_save).performClick();
    }

    private static AlertDialog switchAsked() throws InterruptedException {
        // Waits until the latest alert dialog is showing, then checks that its message is the
        // switch-room question.
        BrowseScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定切换房间吗？", ((TextView) ask.findViewById(com.read.base.R.id.tv_message)).getText().toString());
        return ask;
    }

    @Test
    public void aLockedRoomOpensOnlyWithItsPassword() throws Exception {
        // Room 10001 is locked by its owner, then a different user, 10005, signs in and opens it.
        lock(10001, "1234");
        signIn(10005);
        open(10001);

        LiveRoomLockComponent lock = passwordAsked();
        // A wrong password fills the message view with the error text and starts no activity.
        enter(lock, "4321");
        TextView message = lock.getView().findViewById(R.id.tv_pw_msg);
        BrowseScreens.waitFor(() -> message.getText().length() > 0);
        assertEquals("密码错误，请重新输入", message.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The right password starts the room screen with the room id, and no postcard was
        // interrupted along the way.
        enter(lock, "1234");
        Intent room = BrowseScreens.startedActivity(LiveRoomActivity.class);
        assertNotNull(room);
        assertEquals(10001L, room.getLongExtra("KEY_INTENT_EXTRA_ROOM_ID", 0));
        assertTrue(interrupted.isEmpty());
    }

    @Test
    public void aManagerOpensALockedRoomWithoutThePassword() throws Exception {
        lock(10001, "1234");
        // The test expects uid 10002 to pass as a manager, so the room screen starts and no lock
        // component is ever added.
        signIn(10002);
        open(10001);

        Intent room = BrowseScreens.startedActivity(LiveRoomActivity.class);
        assertNotNull(room);
        assertNull(lockComponent());
    }

    @Test
    public void openingAnotherRoomAsksToLeaveTheCurrentOne() throws Exception {
        signIn(10005);
        // The user joins room 10002 first, waiting up to 10 seconds, and the main looper is idled
        // so the join's callbacks have run before the next open.
        RoomLifecycle current = ChannelSdk.create(10002);
        current.joinRoomObservable().timeout(10, TimeUnit.SECONDS).blockingFirst();
        shadowOf(Looper.getMainLooper()).idle();

        open(10004);
        // Cancelling the switch interrupts this one route, and the user stays in room 10002.
        switchAsked().findViewById(com.read.base.R.id.btn_cancel).performClick();
        BrowseScreens.waitFor(() -> !interrupted.isEmpty());
        assertEquals(1, interrupted.size());
        assertTrue(current.isInRoom());

        open(10004);
        // Confirming leaves room 10002, starts room 10004, and leaves no current room lifecycle
        // behind.
        switchAsked().findViewById(com.read.base.R.id.btn_sure).performClick();
        Intent room = BrowseScreens.startedActivity(LiveRoomActivity.class);
        assertNotNull(room);
        assertEquals(10004L, room.getLongExtra("KEY_INTENT_EXTRA_ROOM_ID", 0));
        assertFalse(current.isInRoom());
        assertNull(ChannelSdk.currentRoomLifecycle());
    }

    @Test
    public void withoutANetworkTheRoomIsNotOpened() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The shadow reports no active default network and no networks at all.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).clearAllNetworks();
        open(10001);

        // Waits for both the interrupt and the toast, since either can come first.
        BrowseScreens.waitFor(() -> !interrupted.isEmpty() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络错误，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // No activity was started while the network was down.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
