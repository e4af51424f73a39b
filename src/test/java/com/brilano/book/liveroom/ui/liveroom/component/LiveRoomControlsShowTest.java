/*
 * Checks that the live room's own controls are visible, measured above zero and show something,
 * first as the room owner and then as a listener. enter signs a uid in, opens the room screen for
 * room 10001 and waits until the room is joined and its notice text has loaded. shown waits until
 * a popup fragment's view has been laid out, and show then asserts each listed view id. Each test
 * reaches a popup by clicking a control in the one before, so the steps must run in order:
 * settings menu, seat card, user manager and kick popup for the owner, and report reasons and chat
 * input for the listener.
 */
package com.brilano.book.liveroom.ui.liveroom.component;

import static com.brilano.book.liveroom.service.LiveServer.find;
import static com.brilano.book.liveroom.service.LiveServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.http.ReaderNetServices;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.syroren.im.HMR;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.auth.api.AccountInfo;
import tv.athena.auth.api.LoginInfo;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.belreria.auth.service.AuthService;

/** The room's own controls (header, anchor, bottom bar, menus and popups) take room on screen and show a word or a shape. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomControlsShowTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own LiveServer
     * rule.
     */
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * Set by enter; every test calls enter before touching it.
     */
    private LiveRoomActivity activity;

    /**
     * The uid decides what the screen offers: the owner test enters as 10001, the listener test as
     * 10005.
     */
    private void enter(long uid) throws Exception {
        // Network services are set up before the account, the login and the IM session below.
        ReaderNetServices.init(null);
        AuthService.INSTANCE.saveAccount(new AccountInfo(uid, "Reader", Uri.EMPTY, false, ThirdPartyProduct.NONE));
        AuthService.setLoginInfo(new LoginInfo(uid, true, null));
        // Both callbacks ignore the outcome; whether the session came up is only seen through the
        // room wait at the end of this method.
        HMR.open(uid, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked at once.
        activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        // Waiting for the notice text as well as isInRoom keeps the checks off a header whose room
        // data has not arrived; the view is looked up again on each poll because it may not exist
        // yet.
        until(() -> activity.getRoomManager().isInRoom() && activity.findViewById(R.id.tv_live_room_rule) != null
                && ((TextView) activity.findViewById(R.id.tv_live_room_rule)).length() > 0);
    }

    /**
     * Requires a width above zero, not just a view, because show asserts measured sizes; the
     * fragment is looked up afresh rather than held, so the returned view belongs to the current
     * instance.
     */
    private View shown(Class<? extends Fragment> type) throws InterruptedException {
        until(() -> find(activity.getSupportFragmentManager(), type) != null
                && find(activity.getSupportFragmentManager(), type).getView() != null
                && find(activity.getSupportFragmentManager(), type).getView().getWidth() > 0);
        return find(activity.getSupportFragmentManager(), type).getView();
    }

    /** Each of the controls is shown, measures above zero and shows a word or a drawable. */
    public static void show(View root, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            // The resource entry name labels every assertion, so a failure names the control
            // rather than a number.
            String name = root.getResources().getResourceEntryName(id);
            assertEquals(name, View.VISIBLE, view.getVisibility());
            // The message carries the measured size, for example "iv_mic_entrance is 0x0" when a
            // control was never laid out.
            assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " shows nothing", showsSomething(view));
        }
    }

    /**
     * Recursive: a TextView counts by its text or a non-empty hint alone, any other view by a
     * background or an ImageView drawable, and a ViewGroup also counts when any descendant does.
     */
    private static boolean showsSomething(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // && binds before ||, so this reads as non-empty text, or a hint that is present and
            // non-empty; a TextView with neither returns false here even if it has a background.
            return text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0;
        }
        if (view.getBackground() != null || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop and falls through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theOwnerSeesTheRoomsControlsItsMenuAndTheManagePopups() throws Exception {
        enter(10001);
        View room = activity.getWindow().getDecorView();
        show(room, R.id.ll_left, R.id.iv_room_settings, R.id.ll_room_online_users, R.id.tv_room_title,
                R.id.iv_room_anchor, R.id.ll_live_room_rule, R.id.ll_week_star, R.id.tv_live_room_rule,
                R.id.iv_gift_entrance, R.id.iv_big_emo_entrance, R.id.iv_mic_entrance,
                R.id.iv_voice_entrance, R.id.tv_chat_input, R.id.im_entry_view);

        room.findViewById(R.id.iv_room_settings).performClick();
        View menu = shown(LiveRoomMoreSettingsComponent.class);
        // The lock entry's text is filled in after the menu opens; checking it before then would
        // fail on an empty text.
        until(() -> ((TextView) menu.findViewById(R.id.ll_lock_room)).length() > 0);
        show(menu, R.id.ll_room_black_list, R.id.ll_call_back_fans, R.id.ll_manage_list, R.id.ll_lock_room,
                R.id.ll_edit_public_statement, R.id.ll_edit_room_title, R.id.ll_exit_room);
        // The menu is dismissed so it does not stay over the seats that are clicked next.
        find(activity.getSupportFragmentManager(), LiveRoomMoreSettingsComponent.class).dismissAllowingStateLoss();

        RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
        // More than one seat row must be bound before seat 0 is clicked.
        until(() -> seats.getChildCount() > 1);
        seats.getChildAt(0).performClick();
        // The card's manage entry becomes visible only after the card has loaded, so the click
        // waits for it.
        View manage = shown(LiveRoomPersonalCardComponent.class).findViewById(R.id.tv_manage);
        until(() -> manage.getVisibility() == View.VISIBLE);
        manage.performClick();
        View manager = shown(LiveRoomUserManagerComponent.class);
        show(manager, R.id.ll_exit, R.id.tv_down_seat, R.id.tv_block_chat, R.id.tv_kick_out_room,
                R.id.tv_set_and_cancel_admin, R.id.tv_block_seat_mic, R.id.tv_add_room_black_list);
        manager.findViewById(R.id.tv_kick_out_room).performClick();
        show(shown(LiveRoomKickUserComponent.class), R.id.btn_ok, R.id.ll_five_min, R.id.tv_five);
    }

    @Test
    public void aListenerSeesTheReportReasonsAndTheChatInput() throws Exception {
        // The listener gets the report entry in place of the owner's management entries.
        enter(10005);
        show(activity.getWindow().getDecorView(), R.id.iv_gift_entrance, R.id.tv_chat_input);
        activity.findViewById(R.id.iv_room_settings).performClick();
        View report = shown(LiveRoomMoreSettingsComponent.class).findViewById(R.id.ll_report_room);
        // The report entry is shown only once the menu knows the user's role, so the click waits
        // for it.
        until(() -> report.getVisibility() == View.VISIBLE);
        report.performClick();
        show(shown(LiveRoomReportComponent.class), R.id.ll_exit, R.id.tv_ad, R.id.tv_porn, R.id.tv_illegal,
                R.id.tv_qiang_mic, R.id.tv_voice_illegal, R.id.tv_age_illegal, R.id.tv_other);

        activity.findViewById(R.id.tv_chat_input).performClick();
        show(shown(LiveRoomChatInputComponent.class), R.id.input_et, R.id.send_tv);
    }
}
