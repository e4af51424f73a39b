package com.brilano.book.liveroom.revenue.gift.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tv.belreria.auth.SocialServerRule.waitUntil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import base.union.yy.com.liveroom.R;

import com.brilano.book.config.H5Urls;
import com.brilano.book.core.init.PolicyPermission;
import com.brilano.book.liveroom.revenue.gift.core.GiftConverter;
import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi;
import com.brilano.book.liveroom.revenue.gift.core.bean.GiftSeatUser;
import com.brilano.book.liveroom.revenue.gift.ui.widget.SendGiftView;
import com.brilano.book.liveroom.service.LiveServer;
import com.brilano.book.liveroom.ui.liveroom.LiveRoomActivity;
import com.brilano.book.liveroom.ui.personal.wallet.MyWalletActivityTest;
import com.brilano.book.ui.BrowseScreens;
import com.brilano.book.ui.base.web.WebActivity;
import com.yy.mobile.framework.revenuesdk.gift.IGiftEventCallback;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAcquireMessage;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBagAddMessage;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftBroInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.GiftComboFinishInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.MultiGiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model2.PackageWalletUpdateInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.athena.auth.api.LoginInfo;
import tv.athena.core.axis.Axis;
import tv.athena.revenue.api.IRevenueService;
import tv.belreria.auth.service.AuthService;

/** In a room, the gift panel sends the chosen gift to a seated user, paid from the balance, and the room hears of it: its icon flies to the seat, its banner and effect play and the combo is offered. */
@RunWith(RobolectricTestRunner.class)
public class GiftComponentTest {
    @Rule
    public LiveServer server = new LiveServer();

    /** What the gift service's listeners hear. */
    static class Heard implements IGiftEventCallback {
        final List<GiftBroInfo> gifts = new ArrayList<>();
        final List<MultiGiftInfo> multiGifts = new ArrayList<>();

        @Override public void onGiftBroadcastInfo(int appId, int uid, GiftBroInfo info) { gifts.add(info); }
        @Override public void onGiftComboFinishInfo(int appId, int uid, GiftComboFinishInfo info) { }
        @Override public void onGiftBagAddUnicast(int appId, int uid, GiftBagAddMessage info) { }
        @Override public void onGiftBagAcquireUnicast(int appId, int uid, GiftBagAcquireMessage info) { }
        @Override public void onPackageWalletUpdate(int appId, int uid, PackageWalletUpdateInfo info) { }
        @Override public void onMultiGiftBroadcastInfo(int appId, int uid, MultiGiftInfo info) { multiGifts.add(info); }
    }

    private ActivityController<LiveRoomActivity> room;

    /** Leaves the room and closes its screen, so nothing of it hears the next test's room. */
    @After
    public void leave() throws Exception {
        room.get().getRoomManager().quitRoom();
        waitUntil(() -> !room.get().getRoomManager().isInRoom());
        room.pause().stop().destroy();
    }

    /** The user (10001: the owner, balance 500; 10002: 2000; 10003: 0) in room 10001 (10001 and 10003 seated). */
    private LiveRoomActivity enterTheRoom(long uid) throws Exception {
        AuthService.setLoginInfo(new LoginInfo(uid, true, null));
        MyWalletActivityTest.initRevenue();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                .putExtra("KEY_INTENT_EXTRA_ROOM_ID", 10001L);
        room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity activity = room.get();
        waitUntil(() -> activity.getRoomManager().isInRoom());
        waitUntil(() -> {  // the seats laid out, where gifts fly to
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView seats = activity.findViewById(R.id.rv_user_seats);
            return seats != null && seats.getChildCount() == 8;
        });
        return activity;
    }

    /** Sends the panel's first gift to the chosen user (0: all seats), with the balance shown first. */
    private static void sendFromThePanel(LiveRoomActivity activity, long chosenUid, String balance) throws Exception {
        send(openThePanel(activity, chosenUid, balance));
    }

    /** The panel as the bottom bar's and the personal card's gift buttons open it, its balance and seats shown. */
    private static GiftComponent openThePanel(LiveRoomActivity activity, long chosenUid, String balance) throws Exception {
        GiftComponent panel = GiftComponent.show(activity.getSupportFragmentManager(), chosenUid, activity.getRoomManager());
        waitUntil(() -> panel.getView() != null && text(panel, R.id.balance_tv).equals(balance)
                && ((RecyclerView) panel.getView().findViewById(R.id.seat_recycle_view)).getAdapter().getItemCount() == 2);
        return panel;
    }

    private static void send(GiftComponent panel) throws Exception {
        panel.getView().findViewById(R.id.send_tv).performClick();
        waitUntil(() -> !panel.isAdded());
    }

    /** Waits until the gift core's kept balance, fetched afresh, is the expected one. */
    private static void waitForBalance(long expected) throws InterruptedException {
        List<Long> balance = new ArrayList<>();
        waitUntil(() -> {
            GiftCoreApi.Provider.getInstance().queryBalance(new IGiftRequestCallback<Long>() {
                @Override public void onSuccess(Long result) { balance.add(result); }
                @Override public void onFail(int code, String reason) { }
            });
            return balance.contains(expected);
        });
    }

    @Test
    public void thePanelSendsGiftsToTheChosenSeatsFromTheBalance() throws Exception {
        LiveRoomActivity activity = enterTheRoom(10002);
        Heard heard = new Heard();
        giftService().addGiftEventCallback(heard);

        // one rose (10) to user 10003
        sendFromThePanel(activity, 10003, "2000");
        waitForBalance(1990);
        // the room hears of it through the revenue service's broadcast
        waitUntil(() -> !heard.gifts.isEmpty());
        assertEquals(10003, heard.gifts.get(0).recverUid);
        assertEquals("Rose", heard.gifts.get(0).giftInfo.name);
        // the rose's large effect plays once in the room's big animation view, and the combo
        // button offers to send again; both are hidden when their time runs out
        View bigAnimation = activity.findViewById(R.id.live_room_gift_big_anim).findViewById(R.id.svga_view);
        View combo = activity.findViewById(R.id.continu_send_view);
        waitUntil(() -> bigAnimation.getVisibility() == View.VISIBLE && combo.getVisibility() == View.VISIBLE);
        // the gift banner, as the room's bottom bar hands the broadcast on, names the receiver
        GiftCoreApi.Provider.getInstance().getGiftBroBehaviorSubject().onNext(GiftConverter.toGiftBroadcastInfo(heard.gifts.get(0)));
        SendGiftView banner = activity.findViewById(R.id.sendGiftView1);
        waitUntil(banner::isShowing);
        assertEquals("送 " + heard.gifts.get(0).recverNickname, ((TextView) banner.findViewById(R.id.receiveer_nick_iv)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, bigAnimation.getVisibility());
        assertEquals(View.GONE, combo.getVisibility());
        assertEquals(false, banner.isShowing());

        // with all seats chosen, one to each seated user
        sendFromThePanel(activity, 0, "1990");
        waitForBalance(1970);
        waitUntil(() -> !heard.multiGifts.isEmpty());
        assertEquals(2, heard.multiGifts.get(0).targetUsers.size());
    }

    @Test
    public void turningAllSeatsOffLeavesTheFirstSeatChosen() throws Exception {
        LiveRoomActivity activity = enterTheRoom(10002);
        Heard heard = new Heard();
        giftService().addGiftEventCallback(heard);
        GiftComponent panel = openThePanel(activity, 0, "2000");
        panel.getView().findViewById(R.id.send_all_tv).performClick();
        send(panel);
        waitUntil(() -> !heard.gifts.isEmpty());
        assertEquals(10001, heard.gifts.get(0).recverUid);
    }

    /** The owner's rose flies over the room from the owner's seat (the anchor) to 10003's seat. */
    @Test
    public void aGiftFliesFromTheSendersSeatToTheReceiversSeat() throws Exception {
        LiveRoomActivity activity = enterTheRoom(10001);
        ViewGroup flying = activity.findViewById(R.id.live_room_gift_translation).findViewById(R.id.container);
        List<float[]> starts = new ArrayList<>();
        List<View> flown = new ArrayList<>();
        flying.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                flown.add(child);
                starts.add(new float[] {child.getTranslationX(), child.getTranslationY()});
            }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });

        sendFromThePanel(activity, 10003, "500");
        waitUntil(() -> {  // its one-second flight
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return flown.size() == 1 && flying.getChildCount() == 0;
        });
        View icon = flown.get(0);
        float[] from = centre(activity.findViewById(R.id.iv_room_anchor), flying, icon);
        float[] to = centre(((RecyclerView) activity.findViewById(R.id.rv_user_seats)).getChildAt(0)
                .findViewById(R.id.rl_user_seat_content), flying, icon);
        assertEquals(from[0], starts.get(0)[0], 1);
        assertEquals(from[1], starts.get(0)[1], 1);
        assertEquals(to[0], icon.getTranslationX(), 1);
        assertEquals(to[1], icon.getTranslationY(), 1);
    }

    /** A gift the balance does not cover is not sent: the panel offers the recharge page instead. */
    @Test
    public void aGiftTheBalanceDoesNotCoverOffersTheRechargePage() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);  // agreed at start
        BrowseScreens.routeFromThisApplication();
        LiveRoomActivity activity = enterTheRoom(10003);

        sendFromThePanel(activity, 10001, "0");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("是否立即充值", ((TextView) offer.findViewById(R.id.tv_message)).getText().toString());
        offer.findViewById(R.id.btn_sure).performClick();
        assertEquals(H5Urls.rechargeUrl, BrowseScreens.startedActivity(WebActivity.class).getStringExtra("extra_web_url"));
        waitForBalance(0);
    }

    /** The combo button sends the last gift again while the kept balance covers it, then offers the recharge page. */
    @Test
    public void theComboButtonSendsTheLastGiftAgainUntilTheBalanceIsShort() throws Exception {
        PolicyPermission.INSTANCE.saveChoice(PolicyPermission.PolicyChoose.AGREE);  // agreed at start
        BrowseScreens.routeFromThisApplication();
        LiveRoomActivity activity = enterTheRoom(10002);
        // ten book lights (100 each) to 10003: the seat tapped in the panel opened for all seats, the gift
        // tapped on the first page, the amount from the popup
        GiftComponent panel = openThePanel(activity, 0, "2000");
        RecyclerView seats = panel.getView().findViewById(R.id.seat_recycle_view);
        waitUntil(() -> seats.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View seat = seats.getChildAt(i).findViewById(R.id.root_rly);
            if (((GiftSeatUser) seat.getTag(R.id.item_tag_id)).uid == 10003) {
                seat.performClick();
            }
        }
        ViewGroup pages = panel.getView().findViewById(R.id.vp_gift_views);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pages.getChildCount() == 1 && ((ViewGroup) pages.getChildAt(0)).getChildCount() == 3;
        });
        ((ViewGroup) pages.getChildAt(0)).getChildAt(1).performClick();
        panel.getView().findViewById(R.id.amount_tv).performClick();
        ListView amounts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        amounts.getAdapter().getView(1, null, amounts).findViewById(R.id.amout_list_item_rl).performClick();
        send(panel);
        waitForBalance(1000);

        View combo = activity.findViewById(R.id.continu_send_view);
        waitUntil(() -> combo.getVisibility() == View.VISIBLE);
        combo.performClick();
        waitForBalance(0);
        Thread.sleep(301);  // the button takes no second tap within 300 ms
        combo.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("是否立即充值", ((TextView) offer.findViewById(R.id.tv_message)).getText().toString());
        offer.findViewById(R.id.btn_sure).performClick();
        assertEquals(H5Urls.rechargeUrl, BrowseScreens.startedActivity(WebActivity.class).getStringExtra("extra_web_url"));
    }

    /** Where icon's top-left lies, in container's coordinates, when it is centred on view. */
    private static float[] centre(View view, View container, View icon) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        container.getLocationOnScreen(origin);
        return new float[] {at[0] - origin[0] + (view.getWidth() - icon.getLayoutParams().width) / 2,
                at[1] - origin[1] + (view.getHeight() - icon.getLayoutParams().height) / 2};
    }

    private static IGiftService giftService() {
        return Axis.getService(IRevenueService.class).getRevenue(29).getGiftService();
    }

    private static String text(GiftComponent panel, int id) {
        return ((TextView) panel.getView().findViewById(id)).getText().toString();
    }
}
