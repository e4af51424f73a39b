/*
 * The gift panel loads the gift list (through IRevenueUIService, if that service is registered)
 * and the balance (through GiftCoreApi) once, when bindLifecycle runs, and passes each result to
 * the view only if one is still attached. Every room-info update rebuilds seatUsers from the
 * occupied seats. The selection is kept in allSeatSelected and selectUid rather than in the
 * rebuilt users, and it is applied again on each rebuild. onSeatClick and toggleAllSeat change the
 * selection and redraw. Sending checks the balance first, then calls GiftCoreApi. A successful
 * send tells the combo subject to show the combo button, and a failed one shows a toast.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import com.brilano.book.liveroom.lifecycle.RoomLifecycle;
import com.brilano.book.liveroom.revenue.gift.core.GiftCoreApi;
import com.brilano.book.liveroom.revenue.gift.core.GiftCoreImpl;
import com.brilano.book.liveroom.revenue.gift.core.IRevenueUIService;
import com.brilano.book.liveroom.revenue.gift.core.bean.GiftSeatUser;
import com.brilano.book.mvp.presenter.BasePresenter;
import com.brilano.book.mvp.presenter.MvpPresenterEvent;
import com.brilano.book.protocol.yyp.bean.nano.Roominfo;
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;
import com.yy.mobile.framework.revenuesdk.gift.model.SendMultiGiftParam;
import com.yy.mobile.framework.revenuesdk.gift.result.LoadAllGiftResult;
import com.yy.mobile.framework.revenuesdk.gift.result.SendGiftResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;
import tv.athena.util.toast.ToastUtil;
import tv.belreria.auth.service.AuthService;

/**
 * The gift panel of a room: the room's gifts, the users on its seats as targets (one chosen, or all),
 * the balance, and sending through GiftCoreApi; a send refused for the balance offers a recharge.
 */
public class GiftPresenter extends BasePresenter<IGiftView> {
    private static final String TAG = "GiftPresenter";

    /**
     * Supplies the room id for both loading gifts and sending them.
     */
    private final RoomLifecycle room;
    /**
     * The live list, rebuilt in place by onSeats. The view only ever receives copies of it, but
     * getSeatUsers hands out this list itself.
     */
    private final List<GiftSeatUser> seatUsers = new ArrayList<>();
    private List<GiftSeatUser> targetUsers = new ArrayList<>();
    /**
     * While true, every seat rebuilt by onSeats or toggleAllSeat is selected.
     */
    private boolean allSeatSelected;
    /**
     * The uid of the single chosen target. It survives rebuilds, so that user stays selected while
     * still seated. The default 0 matches no seat, because seats with uid 0 are skipped.
     */
    private long selectUid;

    public GiftPresenter(RoomLifecycle room) {
        this.room = room;
    }

    /**
     * The room id comes from the constructor's room, but seat updates come from the lifecycle
     * passed here. The callbacks may arrive after the view has gone, hence the getView checks.
     */
    public void bindLifecycle(RoomLifecycle lifecycle) {
        IRevenueUIService revenue = Axis.INSTANCE.getService(IRevenueUIService.class);
        if (revenue != null) {
            revenue.loadGifts(room.getRoomId(), AuthService.getLoginUid(), false, new IGiftRequestCallback<LoadAllGiftResult>() {
                @Override
                public void onSuccess(LoadAllGiftResult result) {
                    if (getView() != null) {
                        getView().setGiftData(result.giftList);
                    }
                }

                @Override
                public void onFail(int code, String reason) {
                    KLog.info(TAG, "loadGifts failed: " + code + " " + reason);
                }
            });
        }
        GiftCoreApi.Provider.getInstance().queryBalance(new IGiftRequestCallback<Long>() {
            @Override
            public void onSuccess(Long balance) {
                if (getView() != null) {
                    getView().setBalanceView(balance);
                }
            }

            @Override
            public void onFail(int code, String reason) {
                KLog.info(TAG, "queryBalance failed: " + code + " " + reason);
            }
        });
        // Seat lists are rebuilt on the main thread, and the subscription ends when the presenter
        // is destroyed.
        lifecycle.observeRoomInfo().observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(MvpPresenterEvent.DESTROY))
                .subscribe(this::onSeats, e -> KLog.info(TAG, "room info failed: " + e));
    }

    /**
     * Example: seats with uids 0, 11 and 22, with selectUid 22 and not all selected, give users 11
     * (unselected) and 22 (selected). If 22 has left, nobody matches, so 11 is selected by the
     * fallback below while selectUid stays 22.
     */
    private void onSeats(Roominfo.RoomInfo info) {
        seatUsers.clear();
        for (Roominfo.RoomInfoUser seat : info.siteInfo) {
            if (seat.uid != 0) {
                GiftSeatUser user = new GiftSeatUser();
                user.uid = seat.uid;
                user.nickName = seat.nickname;
                user.avatarUrl = seat.avatar;
                user.gender = seat.gender;
                user.seatNum = seat.seatIndex;
                user.selected = allSeatSelected || seat.uid == selectUid;
                seatUsers.add(user);
            }
        }
        // When not everyone is selected, exactly one user is kept selected: the first seat is the
        // fallback.
        if (!allSeatSelected && getSelectedUsers().isEmpty() && !seatUsers.isEmpty()) {
            seatUsers.get(0).selected = true;
        }
        if (getView() != null) {
            // A new list of the same GiftSeatUser objects. Clearing or adding later does not
            // change the list the view holds, but changes to the selected flags do show through.
            getView().setTopUserData(new ArrayList<>(seatUsers));
        }
    }

    /**
     * Only stores the flag. Nothing is redrawn until the next onSeats or toggleAllSeat.
     */
    public void setAllSeatSelected(boolean selected) {
        allSeatSelected = selected;
    }

    public boolean isAllSeatSelected() {
        return allSeatSelected;
    }

    public void setSelectUid(long uid) {
        selectUid = uid;
    }

    /** A tapped seat becomes the only target. */
    public void onSeatClick(int position) {
        // Positions out of range are ignored.
        if (position < 0 || position >= seatUsers.size()) {
            return;
        }
        allSeatSelected = false;
        for (int i = 0; i < seatUsers.size(); i++) {
            seatUsers.get(i).selected = i == position;
        }
        // Remembered so that the same user stays the target after the next seat rebuild.
        selectUid = seatUsers.get(position).uid;
        if (getView() != null) {
            getView().setAllSeatView(false);
            getView().setTopUserData(new ArrayList<>(seatUsers));
        }
    }

    public void toggleAllSeat() {
        // Example: all are selected and selectUid is 22; toggling off leaves only 22 selected, or
        // the first seat if 22 is no longer seated.
        allSeatSelected = !allSeatSelected;
        for (GiftSeatUser user : seatUsers) {
            user.selected = allSeatSelected || user.uid == selectUid;
        }
        if (!allSeatSelected && getSelectedUsers().isEmpty() && !seatUsers.isEmpty()) {
            seatUsers.get(0).selected = true;
        }
        if (getView() != null) {
            getView().setAllSeatView(allSeatSelected);
            getView().setTopUserData(new ArrayList<>(seatUsers));
        }
    }

    public List<GiftSeatUser> getSeatUsers() {
        return seatUsers;
    }

    public List<GiftSeatUser> getSelectedUsers() {
        // A fresh list on every call, in seat order; it is empty when no seat is selected.
        List<GiftSeatUser> selected = new ArrayList<>();
        for (GiftSeatUser user : seatUsers) {
            if (user.selected) {
                selected.add(user);
            }
        }
        return selected;
    }

    /** The selected users still on a seat, without the sender. */
    public List<GiftSeatUser> getTargetUsers(List<GiftSeatUser> selected, List<GiftSeatUser> seats) {
        List<GiftSeatUser> targets = new ArrayList<>();
        for (GiftSeatUser user : selected) {
            // contains compares with GiftSeatUser's equals, which that class does not override, so
            // only objects from the current seat list match. The sender stays only when it is the
            // sole selection. For example, the selection [sender, 22] gives [22], while [sender]
            // alone gives [sender].
            if (seats.contains(user) && (selected.size() == 1 || user.uid != AuthService.getLoginUid())) {
                targets.add(user);
            }
        }
        return targets;
    }

    public void setTargetUsers(List<GiftSeatUser> users) {
        targetUsers = users;
    }

    public void sendGift(GiftInfo gift, int amount, GiftSeatUser target) {
        // target must not be null; its uid and nickname go to the send.
        if (isBalanceShort(gift, amount)) {
            return;
        }
        GiftCoreApi.Provider.getInstance().sendGift(gift, amount, room.getRoomId(), target.uid, target.nickName,
                room.getRoomId(), sendCallback());
    }

    public void sendMultiGift(GiftInfo gift, int amount, List<GiftSeatUser> targets) {
        // The balance is checked for the whole order. For example, 3 of a gift to each of 4
        // targets is checked as 12. No targets means a count of 0.
        if (isBalanceShort(gift, amount * targets.size())) {
            return;
        }
        List<SendMultiGiftParam.RecverUserInfo> receivers = new ArrayList<>();
        for (GiftSeatUser user : targets) {
            SendMultiGiftParam.RecverUserInfo receiver = new SendMultiGiftParam.RecverUserInfo(user.uid);
            receiver.nickName = user.nickName;
            receivers.add(receiver);
        }
        GiftCoreApi.Provider.getInstance().sendGiftToMultiUser(gift, amount, room.getRoomId(), receivers,
                room.getRoomId(), sendCallback());
    }

    /** A gift the balance does not cover is not sent: the panel offers a recharge instead. */
    private boolean isBalanceShort(GiftInfo gift, int count) {
        // Returns true even without an attached view, so the send is still stopped.
        if (GiftCoreApi.Provider.getInstance().checkIsBalanceEnough(gift, count)) {
            return false;
        }
        if (getView() != null) {
            getView().showRechargeDialog();
        }
        return true;
    }

    private IGiftRequestCallback<SendGiftResult> sendCallback() {
        return new IGiftRequestCallback<SendGiftResult>() {
            @Override
            public void onSuccess(SendGiftResult result) {
                KLog.info(TAG, "gift sent: " + result);
                // ComboPresenter listens on this subject and shows the combo button.
                GiftCoreApi.Provider.getInstance().getComboViewBehaviorSubject().onNext(true);
            }

            @Override
            public void onFail(int code, String reason) {
                KLog.info(TAG, "gift not sent: " + code + " " + reason);
                // Both codes are treated as a short balance; every other code gets the general
                // failure text.
                ToastUtil.show(code == GiftCoreImpl.BALANCE_UN_ENOUGH || code == BALANCE_SHORT ? "余额不足" : "送礼失败");
            }
        };
    }

    /** The revenue service's answer to a gift the balance does not cover. */
    static final int BALANCE_SHORT = -23;
}
