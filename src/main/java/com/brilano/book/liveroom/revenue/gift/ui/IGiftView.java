/*
 * View contract for the gift panel: it shows gifts, seat users and their selection, the all-seats
 * toggle and the balance, and it can close itself or open the recharge dialog.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import com.brilano.book.liveroom.revenue.gift.core.bean.GiftSeatUser;
import com.brilano.book.mvp.view.MvpView;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo;

import java.util.List;

public interface IGiftView extends MvpView {
    void setGiftData(List<GiftInfo> giftInfoList);

    void setTopUserData(List<GiftSeatUser> users);

    void setSelectUsers(List<GiftSeatUser> selectUids);

    void setAllSeatView(boolean selected);

    void setBalanceView(long goldCount);

    void hideDialog();

    void showRechargeDialog();
}
