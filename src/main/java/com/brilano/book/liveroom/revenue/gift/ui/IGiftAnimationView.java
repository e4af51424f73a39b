/*
 * View contract for gift animations: implementers expose top and bottom SendGiftView slots and
 * start an animation for a broadcast.
 */
package com.brilano.book.liveroom.revenue.gift.ui;

import com.brilano.book.liveroom.revenue.gift.ui.widget.SendGiftView;
import com.brilano.book.mvp.view.MvpView;
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroadcastInfo;

/**
 * 礼物动画View
 */
public interface IGiftAnimationView extends MvpView {
    SendGiftView getTopGiftView();

    SendGiftView getBotGiftView();

    void startAnimation(GiftBroadcastInfo giftBroadcastInfo);
}
