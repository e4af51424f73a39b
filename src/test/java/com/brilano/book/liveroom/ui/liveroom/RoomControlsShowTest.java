/*
 * Checks that room controls are visible and tappable by handing views and their ids to a shared
 * show helper. The views covered are the seat list, a row of the online-user popup, the gift
 * panel, and the listen-book room's top and bottom bars. Each test signs a user in, prepares
 * revenue, enters a room, and waits until the session reports being in the room before looking at
 * any view.
 */
package com.brilano.book.liveroom.ui.liveroom;

import static com.brilano.book.liveroom.service.LiveServer.until;
import static com.brilano.book.liveroom.ui.liveroom.component.LiveRoomControlsShowTest.show;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.liveroom.revenue.gift.ui.GiftComponent;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.component.LiveRoomOnlineUserListComponent;
import com.brilano.book.liveroom.ui.personal.wallet.MyWalletActivityTest;
import com.syroren.im.HMR;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.auth.api.LoginInfo;
import tv.belreria.auth.service.AuthService;

/** The seats, a list popup's row, the gift panel and the listen-book room's bars can be seen and tapped. */
@RunWith(RobolectricTestRunner.class)
public class RoomControlsShowTest {
    @Rule
    public LiveServer server = new LiveServer();

    /**
     * Sets the login info and opens HMR for the uid before building the screen, so the room is
     * entered as that user. Revenue is prepared before the screen exists.
     */
    private static LiveRoomActivity enter(long uid, long roomId) throws Exception {
        AuthService.setLoginInfo(new LoginInfo(uid, true, null));
        HMR.open(uid, "", null, new HMR.Completion() {
            @Override public void onSuccess() { }
            @Override public void onFailed(com.syroren.im.Error err) { }
        });
        MyWalletActivityTest.initRevenue();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", roomId);
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        until(() -> activity.getRoomManager().isInRoom());
        return activity;
    }

    @Test
    public void theSeatsAListRowAndTheGiftPanelShow() throws Exception {
        LiveRoomActivity activity = enter(10001, 10001);
        RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
        // Waits until all eight seat views are laid out, then checks the second seat's avatar,
        // name and position.
        until(() -> seats.getChildCount() == 8);
        show(seats.getChildAt(1), R.id.iv_user_seat_avatar, R.id.tv_user_seat_name, R.id.tv_user_seat_pos);

        LiveRoomOnlineUserListComponent online = new LiveRoomOnlineUserListComponent();
        online.show(activity.getSupportFragmentManager(), "LiveRoomOnlineUserListComponent");
        until(() -> online.getView() != null && ((RecyclerView) online.getView().findViewById(R.id.rv_online_list)).getChildCount() > 0);
        show(online.getView(), R.id.iv_back, R.id.tv_count);
        show(((RecyclerView) online.getView().findViewById(R.id.rv_online_list)).getChildAt(0),
                R.id.ivIvUserAvatar, R.id.tvTvUserName, R.id.ivIvUserGender, R.id.ivIvUserRole);
        // Dismissing while allowing state loss closes the popup before the gift panel opens, even
        // if the screen's state was already saved.
        online.dismissAllowingStateLoss();

        GiftComponent panel = GiftComponent.show(activity.getSupportFragmentManager(), 10003, activity.getRoomManager());
        // A one-element array lets the lambda below store the pager it finds, since a lambda may
        // only read effectively final locals.
        ViewGroup[] pages = new ViewGroup[1];
        // The pager fills only after the gift list loads, so the wait needs both a page and at
        // least one gift cell on that page.
        until(() -> panel.getView() != null && (pages[0] = panel.getView().findViewById(R.id.vp_gift_views)).getChildCount() > 0
                && ((ViewGroup) pages[0].getChildAt(0)).getChildCount() > 0);
        show(panel.getView(), R.id.send_all_tv, R.id.charge_tv, R.id.amount_tv, R.id.send_tv);
        show(((ViewGroup) pages[0].getChildAt(0)).getChildAt(0), R.id.gift_icon_iv, R.id.gift_name_tv);
    }

    @Test
    public void theListenBookRoomsBarsShow() throws Exception {
        // User 10005 enters room 10002. The wait needs the anchor name filled and the voice button
        // measured, so the bars are loaded and laid out before they are checked.
        LiveRoomActivity activity = enter(10005, 10002);
        until(() -> ((TextView) activity.findViewById(R.id.tv_anchor_name)).length() > 0
                && activity.findViewById(R.id.iv_voice_entrance).getWidth() > 0);
        show(activity.getWindow().getDecorView(),
                R.id.btn_room_follow, R.id.iv_room_settings, R.id.ll_left, R.id.ll_room_online_users,
                R.id.iv_room_anchor, R.id.ll_live_room_rule, R.id.ll_week_star,
                R.id.iv_gift_entrance, R.id.iv_voice_entrance, R.id.tv_chat_input, R.id.im_entry_view);
    }
}
