/*
 * Drives the room header and the popups reached from it, for the owner and for listeners, and
 * checks both the screen and the server state. enter signs in a uid (0 skips this), opens the room
 * screen and waits for the title; shown waits for a fragment's view; menuEntry opens the settings
 * menu and waits for the role-based entries to settle. Many tests seed state first through the
 * service APIs the app uses, act by clicks, then read results back through those APIs or from
 * toasts. Here 10001 is both the room and its owner, 10003 sits in the first seat, and 10002 and
 * 10005 act as listeners.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brilano.book.liveroom.service.LiveServer.contrast;
import static com.brilano.book.liveroom.service.LiveServer.find;
import static com.brilano.book.liveroom.service.LiveServer.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.im.api.callback.IGetRelationList;
import com.brilano.book.im.api.model.RelationUser;
import com.brilano.book.liveroom.api.RoomInfoApi;
import com.brilano.book.liveroom.core.sdk.channel.ChannelSdk;
import com.brilano.book.liveroom.core.sdk.room.HummerNetApi;
import com.brilano.book.liveroom.core.waitmiclist.WaitMicListPbApi;
import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.service.ServiceManager;
import com.brilano.book.liveroom.ui.liveroom.component.base.LiveRoomPopupComponent;
import com.brilano.book.protocol.yyp.bean.nano.RoomManager;
import com.brilano.book.protocol.yyp.bean.nano.RoomQueue;
import com.syroren.im.model.id.ChatRoom;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.syroren.im.HMR;
import com.tencent.mmkv.MMKV;
import com.zennelio.api.IIM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import tv.athena.auth.api.LoginInfo;
import tv.athena.core.axis.Axis;
import tv.belreria.auth.service.AuthService;

/** The room header and the popups reached from it, on the room screen against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTopComponentTest {
    /**
     * A new LiveServer rule is made with each test instance, so one per test method.
     */
    @Rule
    public LiveServer server = new LiveServer();

    private LiveRoomActivity activity;

    /**
     * A uid of 0 opens the room without signing in or opening the IM session.
     */
    private void enter(long roomId, long uid) throws Exception {
        ReaderNetServices.init(null);
        if (uid != 0) {
            AuthService.setLoginInfo(new LoginInfo(uid, true, null));
            HMR.open(uid, "", null, new HMR.Completion() {
                @Override public void onSuccess() { }
                @Override public void onFailed(com.syroren.im.Error err) { }
            });
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", roomId);
        activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // Waiting for the title means every test starts from a header that has its room data.
        until(() -> text(R.id.tv_room_title).length() > 0);
    }

    /**
     * Returns "" for a missing view, so until conditions can poll before the view exists.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : String.valueOf(view.getText());
    }

    /**
     * No null check: if the id is not under root, getText is called on null and throws.
     */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /**
     * Waits only for a view, not a measured one, and returns the fragment itself so callers can
     * also reach its dialog.
     */
    private <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        until(() -> find(activity.getSupportFragmentManager(), type) != null
                && find(activity.getSupportFragmentManager(), type).getView() != null);
        return find(activity.getSupportFragmentManager(), type);
    }

    @Test
    public void theHeaderShowsTheRoomsTitleIdAndOnlineCount() throws Exception {
        enter(10001, 10005);
        assertEquals("Night Stories", text(R.id.tv_room_title));
        assertEquals("ID:10001", text(R.id.tv_room_id));
        // The online count arrives after the title, so it is polled rather than read at once.
        until(() -> text(R.id.tv_room_online_users).equals("1人"));
        assertEquals("1人", text(R.id.tv_room_online_users));
    }

    /** Every shown text under the view, with its words. */
    private static void texts(View view, List<TextView> out) {
        // isShown also checks every ancestor, so a hidden container drops its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // a button brings its own face
        if (view instanceof TextView && !(view.getBackground() != null && !(view.getBackground() instanceof ColorDrawable))
                && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            // A collected TextView is not searched further, and a TextView that fails the test is
            // not a ViewGroup, so it is simply dropped.
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A fixed 360x640 dp screen at xxhdpi gives the layout a known size and density for the
     * position and colour checks below.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theHeaderSeatNamesAndFirstEntryGuideReadApart() throws Exception {
        // Removing the stored flag makes the first-entry guide appear for this test.
        MMKV.defaultMMKV().remove("SHOW_FIRST_ENTER_LIVE_ROOM_GUIDE");
        enter(10001, 10005);
        RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
        // Eight seat rows, the online count and the guide's text view must all exist before the
        // screen is walked.
        until(() -> seats.getChildCount() == 8 && text(R.id.tv_room_online_users).length() > 0
                && activity.findViewById(R.id.tv_content) != null);
        // every word of the screen reads on its ground: the seat names (the empty seats' dimmed), header, bar, guide
        List<TextView> words = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), words);
        // Requiring more than 12 texts keeps a walk that stopped early from passing the contrast
        // loop with nothing to check.
        assertTrue(words.size() > 12);
        for (TextView word : words) {
            // contrast comes from LiveServer; a ratio of 3 is the least accepted for every
            // collected text.
            assertTrue(word.getText() + " / " + word.getHint(), contrast(word) >= 3);
        }
        // and each seat's number on its badge, a picture: Mia's (a girl's) and the empty seats'
        for (int i = 0; i < 8; i++) {
            TextView number = seats.getChildAt(i).findViewById(R.id.tv_user_seat_pos);
            // The badge background is cast to BitmapDrawable, and its centre pixel stands for the
            // ground the number is drawn on: a 48x48 badge is sampled at (24, 24).
            Bitmap badge = ((BitmapDrawable) number.getBackground()).getBitmap();
            int ground = badge.getPixel(badge.getWidth() / 2, badge.getHeight() / 2);
            // calculateContrast returns a ratio from 1 for equal colours up to 21 for black on
            // white.
            assertTrue("seat " + number.getText(), ColorUtils.calculateContrast(number.getCurrentTextColor(), ground) >= 3);
        }
        // the guide brings its own opaque backdrop
        TextView guide = activity.findViewById(R.id.tv_content);
        // A ColorDrawable on the guide's parent is taken as the guide's own backdrop.
        assertTrue(((View) guide.getParent()).getBackground() instanceof ColorDrawable);
        // the header's ID, online count and title stand apart
        View id = activity.findViewById(R.id.tv_room_id);
        View count = activity.findViewById(R.id.tv_room_online_users);
        View title = activity.findViewById(R.id.tv_room_title);
        // Strict inequalities: each view's right edge must lie left of the next view's left edge,
        // so the three neither touch nor overlap.
        assertTrue(id.getRight() < count.getLeft() && count.getRight() < title.getLeft());
    }

    @Test
    public void theOwnerRenamesTheRoomFromTheSettingsMenu() throws Exception {
        enter(10001, 10001);
        View rename = menuEntry(R.id.ll_edit_room_title);
        // The owner's menu hides the report entry; it is found through the rename entry's parent,
        // the container both share.
        assertEquals(View.GONE, ((View) rename.getParent()).findViewById(R.id.ll_report_room).getVisibility());
        rename.performClick();
        LiveRoomEditPublicStatementAndNameComponent editor = shown(LiveRoomEditPublicStatementAndNameComponent.class);
        EditText title = editor.getView().findViewById(R.id.et_content);
        // Waits until the editor has loaded the current title before replacing it.
        until(() -> title.getText().length() > 0);
        title.setText("Morning Stories");
        editor.getView().findViewById(R.id.btn_save).performClick();
        // The header must pick up the saved title from the save itself, without re-entering the
        // room.
        until(() -> text(R.id.tv_room_title).equals("Morning Stories"));
        assertEquals("Morning Stories", text(R.id.tv_room_title));
    }

    @Test
    public void theOnlineListOpensAUsersPersonalCard() throws Exception {
        enter(10001, 10002);
        activity.findViewById(R.id.ll_room_online_users).performClick();
        LiveRoomOnlineUserListComponent list = shown(LiveRoomOnlineUserListComponent.class);
        RecyclerView rows = list.getView().findViewById(R.id.rv_online_list);
        until(() -> rows.getAdapter().getItemCount() > 0 && rows.getChildCount() > 0);
        // Exactly one user is online in room 10001 for this viewer.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Clicking a row opens that user's personal card.
        rows.getChildAt(0).performClick();
        LiveRoomPersonalCardComponent card = shown(LiveRoomPersonalCardComponent.class);
        TextView name = card.getView().findViewById(R.id.tv_name);
        until(() -> name.getText().length() > 0);
        assertEquals("夜读人", String.valueOf(name.getText()));
    }

    @Test
    public void theOwnersCardShowsTheirId() throws Exception {
        enter(10001, 10005);
        // The anchor name is awaited so the anchor icon is clicked only after the owner's data is
        // in.
        until(() -> text(R.id.tv_anchor_name).length() > 0);
        activity.findViewById(R.id.iv_room_anchor).performClick();
        View card = shown(LiveRoomPersonalCardComponent.class).getView();
        until(() -> text(card, R.id.tv_uid).length() > 0);
        // The card shows the owner's uid after the fixed "ID " prefix.
        assertEquals("ID 10001", text(card, R.id.tv_uid));
    }

    @Test
    public void theOwnerListsEveryManager() throws Exception {
        enter(10001, 10001);
        // The role is set on the server after entering, with blockingGet, so it is in place before
        // the list opens.
        HummerNetApi.INSTANCE.setUserRole(10003, RoomLifecycle.ROLE_NAME_MANAGER).blockingGet();
        menuEntry(R.id.ll_manage_list).performClick();
        RecyclerView rows = shown(LiveRoomManagerListComponent.class).getView().findViewById(R.id.rv_manager_list);
        // Two rows: the manager already on the server, listed first, and 10003 added above.
        until(() -> rows.getChildCount() == 2);
        assertEquals(2, rows.getChildCount());
        assertEquals("Mia", text(rows.getChildAt(1), R.id.tv_name));
    }

    @Test
    public void anEditedNoticeShowsAtOnce() throws Exception {
        enter(10001, 10001);
        // A ":" in the notice label means its prefix and text have arrived; the anchor name is
        // awaited too before the editor is opened.
        until(() -> text(R.id.tv_live_room_rule).contains(":") && text(R.id.tv_anchor_name).length() > 0);
        activity.findViewById(R.id.ll_live_room_rule).performClick();
        View editor = shown(LiveRoomEditPublicStatementAndNameComponent.class).getView();
        EditText notice = editor.findViewById(R.id.et_content);
        until(() -> notice.getText().length() > 0);
        notice.setText("Read on");
        editor.findViewById(R.id.btn_save).performClick();
        // The label is the fixed prefix, a colon and a space, then the saved text.
        until(() -> text(R.id.tv_live_room_rule).equals("房间公告: Read on"));
        assertEquals("房间公告: Read on", text(R.id.tv_live_room_rule));
    }

    /**
     * Opens the settings menu and returns the entry with the given id once that entry is visible.
     */
    private View menuEntry(int id) throws InterruptedException {
        activity.findViewById(R.id.iv_room_settings).performClick();
        LiveRoomMoreSettingsComponent menu = shown(LiveRoomMoreSettingsComponent.class);
        View entry = menu.getView().findViewById(id);
        // every entry shows until the user's role is read: the owner's hides the report, the others' the lock
        until(() -> menu.getView().findViewById(R.id.ll_report_room).getVisibility() == View.GONE
                || menu.getView().findViewById(R.id.ll_lock_room).getVisibility() == View.GONE);
        // After the role-based hiding, the wanted entry must still be visible; an entry the role
        // hides never satisfies this wait.
        until(() -> entry.getVisibility() == View.VISIBLE);
        return entry;
    }

    @Test
    public void theOwnerTakesAUserOffTheBlackList() throws Exception {
        // The black-list entry for 10004 is added on the server before entering, so the list opens
        // with one row.
        RoomManager.DoRoomBlackActionReq black = new RoomManager.DoRoomBlackActionReq();
        black.roomId = 10001;
        black.toUid = 10004;
        black.type = RoomLifecycle.BLACK_ADD;
        ServiceManager.getService(RoomInfoApi.class).addRoomBlackReq(black).blockingFirst();
        enter(10001, 10001);
        menuEntry(R.id.ll_room_black_list).performClick();
        LiveRoomBlackListComponent list = shown(LiveRoomBlackListComponent.class);
        RecyclerView rows = list.getView().findViewById(R.id.rv_room_black_list);
        until(() -> rows.getChildCount() > 0);
        // The count label reads "( n )", here with n = 1.
        assertEquals("( 1 )", String.valueOf(((TextView) list.getView().findViewById(R.id.tv_count)).getText()));
        rows.getChildAt(0).findViewById(R.id.btn_remove_black).performClick();
        // Removing the only row must leave the adapter empty and the count at 0.
        until(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("( 0 )", String.valueOf(((TextView) list.getView().findViewById(R.id.tv_count)).getText()));
        RoomManager.GetRoomBlackReq query = new RoomManager.GetRoomBlackReq();
        query.roomId = 10001;
        // The server's list is read back, so the removal is checked beyond the screen.
        assertEquals(0, ServiceManager.getService(RoomInfoApi.class).getRoomBlackReq(query).blockingFirst().users.length);
    }

    @Test
    public void theOwnerOpensTheMicQueueWhileAListenerWaitsInIt() throws Exception {
        RoomQueue.OperateQueueRequest join = new RoomQueue.OperateQueueRequest();
        join.roomId = 10001;
        join.uid = 10004;
        join.op = 1;
        // The queue request for 10004 is sent before entering, so the owner's menu is built with
        // the queue already set.
        ServiceManager.getService(WaitMicListPbApi.class).operateQueueReq(join).blockingFirst();
        enter(10001, 10001);
        View queue = menuEntry(R.id.ll_wait_mic_list);
        assertEquals(View.VISIBLE, queue.getVisibility());
        queue.performClick();
        // The queue popup only has to open.
        assertNotNull(shown(LiveRoomWaitMicListComponent.class));
    }

    @Test
    public void theOwnerRevokesAManager() throws Exception {
        enter(10001, 10001);
        menuEntry(R.id.ll_manage_list).performClick();
        LiveRoomManagerListComponent list = shown(LiveRoomManagerListComponent.class);
        RecyclerView rows = list.getView().findViewById(R.id.rv_manager_list);
        until(() -> rows.getChildCount() > 0);
        // Row 0 is the manager already on the server.
        assertEquals("夜读人", String.valueOf(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText()));
        // The row's manager button opens a confirmation popup instead of revoking at once.
        rows.getChildAt(0).findViewById(R.id.btn_set_manager).performClick();
        LiveRoomPopupComponent confirm = shown(LiveRoomPopupComponent.class);
        confirm.getView().findViewById(R.id.btn_ok).performClick();
        // The server's manager list is polled until it is empty, which shows the revoke went
        // through.
        until(() -> HummerNetApi.INSTANCE.fetchRoleUidList(10001, RoomLifecycle.ROLE_NAME_MANAGER, false).blockingFirst().isEmpty());
        assertTrue(HummerNetApi.INSTANCE.fetchRoleUidList(10001, RoomLifecycle.ROLE_NAME_MANAGER, false).blockingFirst().isEmpty());
        // After the revoke the manager list comes back as a new fragment instance; the identity
        // check keeps the old instance from satisfying the wait.
        until(() -> {
            LiveRoomManagerListComponent again = find(activity.getSupportFragmentManager(), LiveRoomManagerListComponent.class);
            return again != null && again != list && again.getView() != null;
        });
        LiveRoomManagerListComponent again = find(activity.getSupportFragmentManager(), LiveRoomManagerListComponent.class);
        // The new instance must be the one showing its dialog.
        assertTrue(again != list && again.getDialog().isShowing());
    }

    @Test
    public void aRevokeCancelledOutsideItsConfirmKeepsTheManagerAndLeavesNoConfirmBehind() throws Exception {
        enter(10001, 10001);
        menuEntry(R.id.ll_manage_list).performClick();
        RecyclerView rows = shown(LiveRoomManagerListComponent.class).getView().findViewById(R.id.rv_manager_list);
        until(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.btn_set_manager).performClick();
        // cancel() closes the confirmation the way a back press or an outside touch would, without
        // either button being pressed.
        shown(LiveRoomPopupComponent.class).getDialog().cancel();
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomPopupComponent.class) == null);
        assertNull(find(activity.getSupportFragmentManager(), LiveRoomPopupComponent.class));
        // The list stays open, and the server still lists its manager.
        assertNotNull(shown(LiveRoomManagerListComponent.class));
        assertFalse(HummerNetApi.INSTANCE.fetchRoleUidList(10001, RoomLifecycle.ROLE_NAME_MANAGER, false).blockingFirst().isEmpty());
    }

    @Test
    public void aListenerReportsTheRoom() throws Exception {
        enter(10001, 10005);
        menuEntry(R.id.ll_report_room).performClick();
        LiveRoomReportComponent report = shown(LiveRoomReportComponent.class);
        // Tapping the first reason sends the report; the toast is the only result checked.
        report.getView().findViewById(R.id.tv_ad).performClick();
        until(() -> "举报成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /** Listener 10005 joins room 10001; its owner enters and opens the listener's manager popup from the online list. */
    private LiveRoomUserManagerComponent manageAListener() throws Exception {
        // The listener joins before the owner enters, so the owner's online list has a second row.
        listenerJoins();
        enter(10001, 10001);
        activity.findViewById(R.id.ll_room_online_users).performClick();
        LiveRoomOnlineUserListComponent list = shown(LiveRoomOnlineUserListComponent.class);
        RecyclerView rows = list.getView().findViewById(R.id.rv_online_list);
        // More than one row: the owner and the listener.
        until(() -> rows.getChildCount() > 1);
        View listener = null;
        // The listener's row is found by name, not by position; if no row matches, listener stays
        // null and the click below throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tvTvUserName);
            if ("Reader Five".equals(String.valueOf(name.getText()))) {
                listener = rows.getChildAt(i);
            }
        }
        listener.performClick();
        LiveRoomPersonalCardComponent card = shown(LiveRoomPersonalCardComponent.class);
        View manage = card.getView().findViewById(R.id.tv_manage);
        until(() -> manage.getVisibility() == View.VISIBLE);
        manage.performClick();
        return shown(LiveRoomUserManagerComponent.class);
    }

    /**
     * Opens the IM session as 10005 and joins chat room 10001, blocking until done; a later enter
     * opens the session again for its own uid.
     */
    private static void listenerJoins() {
        HMR.open(10005, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
        HummerNetApi.INSTANCE.joinRoom(new ChatRoom(10001)).blockingGet();
    }

    @Test
    public void theOwnerInvitesAListenerToAnEmptySeat() throws Exception {
        listenerJoins();
        enter(10001, 10001);
        RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
        until(() -> seats.getChildCount() > 1);
        // Seat row 1 is empty here, and the owner's tap on it opens the manager popup with the
        // invite entry.
        seats.getChildAt(1).performClick();
        View invite = shown(LiveRoomUserManagerComponent.class).getView().findViewById(R.id.tv_invite_up_seat);
        until(() -> invite.getVisibility() == View.VISIBLE);
        invite.performClick();
        RecyclerView rows = shown(LiveRoomInviteUserUpSeatComponent.class).getView().findViewById(R.id.rv_online_list);
        until(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount()); // the owner is left out
        assertEquals("Reader Five", text(rows.getChildAt(0), R.id.tvTvUserName));
        rows.getChildAt(0).findViewById(R.id.btnInviteUpSeat).performClick();
        // The toast confirms that the invitation went out.
        until(() -> "已发出上座邀请".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The server keeps the invitation: the listener's yes takes the seat.
        RoomManager.DoUniversalReq answer = new RoomManager.DoUniversalReq();
        answer.roomId = 10001;
        answer.uid = 10005;
        answer.type = 2;
        answer.operateData = java.util.Map.of("isAccept", "1");
        // The answer is sent for 10005 through universalReq with the type and operateData the
        // server takes for it; code 0 is the accepted result asserted.
        assertEquals(0, ServiceManager.getService(RoomInfoApi.class).universalReq(answer).blockingFirst().code);
    }

    /** The viewer in room 10001 opens the card of Mia (10003), seated first. */
    private LiveRoomPersonalCardComponent firstSeatsCard(long viewer) throws Exception {
        enter(10001, viewer);
        RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
        // At least two seat rows must be bound before seat 0 is clicked.
        until(() -> seats.getChildCount() > 1);
        seats.getChildAt(0).performClick();
        return shown(LiveRoomPersonalCardComponent.class);
    }

    @Test
    public void aListenerReportsASeatedUserFromTheirCard() throws Exception {
        View report = firstSeatsCard(10005).getView().findViewById(R.id.tv_report);
        until(() -> report.getVisibility() == View.VISIBLE);
        report.performClick();
        // The report reasons open as a plain dialog, not a fragment, so ShadowDialog's latest
        // dialog is read; its first reason is checked and then tapped.
        TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.tv_one);
        assertEquals("广告", reason.getText().toString());
        reason.performClick();
        until(() -> "举报成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListenerFollowsASeatedUserFromTheirCard() throws Exception {
        // The login is set before follows, so the IM loads the follow list for 10005, as the
        // helper's note requires.
        AuthService.setLoginInfo(new LoginInfo(10005, true, null));
        // Called for its side effect; the returned list is not used.
        follows(10005);
        View follow = firstSeatsCard(10005).getView().findViewById(R.id.btn_follow);
        until(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // The follow button hides once the follow has gone through.
        until(() -> follow.getVisibility() == View.GONE);
        // A fresh read from the server must now include 10003.
        assertTrue(follows(10005).stream().anyMatch(user -> user.getUid() == 10003));
    }

    @Test
    public void theOwnerPutsAListenerOnTheRoomsBlackList() throws Exception {
        manageAListener().getView().findViewById(R.id.tv_add_room_black_list).performClick();
        until(() -> "拉黑成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        RoomManager.GetRoomBlackReq query = new RoomManager.GetRoomBlackReq();
        query.roomId = 10001;
        // Index 0 relies on 10005 being the only entry, since this test adds no other.
        assertEquals(10005, ServiceManager.getService(RoomInfoApi.class).getRoomBlackReq(query).blockingFirst().users[0].uid);
    }

    /** The owner's manager popup on the listener seated first (10003), opened from the seat through the card. */
    private LiveRoomUserManagerComponent manageSeatedListener() throws Exception {
        // Waits until any earlier manager popup is gone, so shown below cannot return the old
        // instance.
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomUserManagerComponent.class) == null);
        ((RecyclerView) activity.findViewById(R.id.rv_user_seats)).getChildAt(0).performClick();
        View manage = shown(LiveRoomPersonalCardComponent.class).getView().findViewById(R.id.tv_manage);
        until(() -> manage.getVisibility() == View.VISIBLE);
        manage.performClick();
        LiveRoomUserManagerComponent manager = shown(LiveRoomUserManagerComponent.class);
        View chat = manager.getView().findViewById(R.id.tv_block_chat);
        until(() -> chat.getTag(chat.getId()) != null); // its mute state is in
        return manager;
    }

    @Test
    public void theOwnerMutesMakesManagerAndPullsDownASeatedListener() throws Exception {
        enter(10001, 10001);
        RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
        until(() -> seats.getChildCount() > 1);
        // Each action closes the popup, so manageSeatedListener opens it again from the seat
        // before the next action.
        manageSeatedListener().getView().findViewById(R.id.tv_block_chat).performClick();
        until(() -> HummerNetApi.INSTANCE.isMutedMember(10001, 10003).blockingFirst());
        // The toast is read only after the server reports the mute.
        assertEquals("公屏禁言成功", ShadowToast.getTextOfLatestToast());

        manageSeatedListener().getView().findViewById(R.id.tv_set_and_cancel_admin).performClick();
        until(() -> HummerNetApi.INSTANCE.fetchRoleUidList(10001, RoomLifecycle.ROLE_NAME_MANAGER, false).blockingFirst().contains(10003L));
        assertTrue(HummerNetApi.INSTANCE.fetchRoleUidList(10001, RoomLifecycle.ROLE_NAME_MANAGER, false).blockingFirst().contains(10003L));

        manageSeatedListener().getView().findViewById(R.id.tv_down_seat).performClick();
        until(() -> "当前用户已被抱下座".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // contentEquals compares the seat name's CharSequence without converting it; an emptied
        // seat shows this placeholder label.
        until(() -> "虚位以待".contentEquals(((TextView) seats.getChildAt(0).findViewById(R.id.tv_user_seat_name)).getText()));
        assertEquals("虚位以待", text(seats.getChildAt(0), R.id.tv_user_seat_name));
    }

    @Test
    public void aSeatedListenerLeavesTheSeatFromTheirOwnCard() throws Exception {
        // 10003 views their own card, which offers the leave-seat button.
        View down = firstSeatsCard(10003).getView().findViewById(R.id.btn_down_seat);
        RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
        until(() -> down.getVisibility() == View.VISIBLE);
        down.performClick();
        until(() -> "虚位以待".equals(text(seats.getChildAt(0), R.id.tv_user_seat_name)));
        assertEquals("虚位以待", text(seats.getChildAt(0), R.id.tv_user_seat_name));
        // The card must have closed once the seat is left.
        assertNull(find(activity.getSupportFragmentManager(), LiveRoomPersonalCardComponent.class));
    }

    @Test
    public void theOwnerKicksAListenerFromTheirCard() throws Exception {
        manageAListener().getView().findViewById(R.id.tv_kick_out_room).performClick();
        LiveRoomKickUserComponent kick = shown(LiveRoomKickUserComponent.class);
        // btn_ok confirms the kick in the kick popup.
        kick.getView().findViewById(R.id.btn_ok).performClick();
        until(() -> "当前用户已踢出".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("当前用户已踢出", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads lockStatus from siteInfo[2], the entry this test pairs with seat row 1, in the first
     * room info the room manager emits.
     */
    private int secondSeatLock() {
        return activity.getRoomManager().getRoomInfo().blockingFirst().siteInfo[2].lockStatus;
    }

    @Test
    public void theOwnerBansAnEmptySeatsMicThenLocksAndUnlocksTheSeat() throws Exception {
        enter(10001, 10001);
        RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
        until(() -> seats.getChildCount() > 1);
        seats.getChildAt(1).performClick();
        LiveRoomUserManagerComponent manager = shown(LiveRoomUserManagerComponent.class);
        // The kick entry is hidden for an empty seat.
        assertEquals(View.GONE, manager.getView().findViewById(R.id.tv_kick_out_room).getVisibility());
        manager.getView().findViewById(R.id.tv_block_seat_mic).performClick();
        // The banned mic shows as the mute icon on that seat's row.
        until(() -> seats.getChildAt(1).findViewById(R.id.iv_user_seat_mute).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, seats.getChildAt(1).findViewById(R.id.iv_user_seat_mute).getVisibility());

        // Two passes: with lock = 1 the entry must show the lock label and the status must become
        // 1; with lock = 0, the unlock label and 0.
        for (int lock = 1; lock >= 0; lock--) {
            // The previous popup must close before the seat is tapped again.
            until(() -> find(activity.getSupportFragmentManager(), LiveRoomUserManagerComponent.class) == null);
            seats.getChildAt(1).performClick();
            View entry = shown(LiveRoomUserManagerComponent.class).getView().findViewById(R.id.tv_block_seat);
            assertEquals(lock == 1 ? "封闭座位" : "解封座位", String.valueOf(((TextView) entry).getText()));
            entry.performClick();
            // Copied to an effectively final local so the lambda can use it.
            int locked = lock;
            until(() -> secondSeatLock() == locked);
            assertEquals(lock, secondSeatLock());
        }
    }

    @Test
    public void theOwnerLocksTheRoomWithAPassword() throws Exception {
        enter(10001, 10001);
        menuEntry(R.id.ll_lock_room).performClick();
        LiveRoomLockComponent lock = shown(LiveRoomLockComponent.class);
        ViewGroup cells = lock.getView().findViewById(R.id.pwv_view);
        // Each cell gets i + 1, so four cells give 1, 2, 3 and 4, the "1234" looked for in the
        // room's appExtra.
        for (int i = 0; i < cells.getChildCount(); i++) {
            ((EditText) cells.getChildAt(i)).setText(String.valueOf(i + 1));
        }
        // Save must be enabled once every cell is filled.
        assertTrue(lock.getView().findViewById(R.id.btn_save).isEnabled());
        lock.getView().findViewById(R.id.btn_save).performClick();
        // The password and the hasPwd flag are read back from the room's properties on the server.
        until(() -> HummerNetApi.INSTANCE.getRoomProps(10001).blockingGet().getAppExtra().contains("1234"));
        assertTrue(HummerNetApi.INSTANCE.getRoomProps(10001).blockingGet().getAppExtra().contains("\"hasPwd\":true"));
        until(() -> find(activity.getSupportFragmentManager(), LiveRoomLockComponent.class) == null);
        // The room's properties are read from a 2 s cache; the settings icon takes a tap per 500 ms.
        Thread.sleep(2100);
        // The extra second of looper time also clears the 500 ms tap limit on the settings icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView entry = (TextView) menuEntry(R.id.ll_lock_room);
        // After locking, the lock entry must offer to unlock.
        until(() -> "房间解锁".contentEquals(entry.getText()));
        assertEquals("房间解锁", String.valueOf(entry.getText()));
    }

    @Test
    public void theOwnerCallsTheRoomsFansTwiceADay() throws Exception {
        enter(10001, 10001);
        // Three calls: each is confirmed, and the third must end in the used-up toast checked
        // after the loop.
        for (int call = 0; call < 3; call++) {
            menuEntry(R.id.ll_call_back_fans).performClick();
            // The confirmation is a plain dialog, so ShadowDialog's latest dialog is read and its
            // message is checked word for word.
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("每天仅有两次机会召唤粉丝，是否立即召唤?",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            // the settings icon takes a tap per 500 ms
            Thread.sleep(600);
            // 600 ms of real time and 600 ms of looper time both outlast the 500 ms limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        until(() -> "当日召唤粉丝次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当日召唤粉丝次数已用完", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aListenerLeavesTheRoomFromTheSettingsMenu() throws Exception {
        enter(10001, 10005);
        // The room lifecycle is kept before leaving, so it can still be queried after the activity
        // goes.
        RoomLifecycle room = activity.getRoomManager();
        until(room::isInRoom);
        menuEntry(R.id.ll_exit_room).performClick();
        // The activity is finishing as soon as the click returns.
        assertTrue(activity.isFinishing());
        // The channel SDK's current room is cleared later, so it is polled.
        until(() -> ChannelSdk.currentRoomLifecycle() == null);
        assertFalse(room.isInRoom());
        assertNull(ChannelSdk.currentRoomLifecycle());
    }

    @Test
    public void aListenerFollowsTheRoomsOwner() throws Exception {
        AuthService.setLoginInfo(new LoginInfo(10005, true, null));
        follows(10005);
        enter(10001, 10005);
        View follow = activity.findViewById(R.id.btn_room_follow);
        // A listener who does not follow the owner yet sees the follow button.
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // The button hides once the follow has gone through.
        until(() -> follow.getVisibility() == View.GONE);
        assertEquals(View.GONE, follow.getVisibility());
    }

    /**
     * Whom uid follows, from the server. The IM keeps whom the signed-in user follows for the whole JVM: this
     * loads it for that user, as its list does.
     */
    private static List<RelationUser> follows(long uid) throws InterruptedException {
        // The list comes back through a callback, so it is handed out through an AtomicReference;
        // fail leaves it null, and the wait below does not end on that.
        AtomicReference<List<RelationUser>> follows = new AtomicReference<>();
        Axis.INSTANCE.getService(IIM.class).fellowService().getFellowList(uid, 0, 1000, new IGetRelationList() {
            @Override public void success(List<RelationUser> list) { follows.set(list); }
            @Override public void fail(int code) { }
        });
        until(() -> follows.get() != null);
        return follows.get();
    }
}
